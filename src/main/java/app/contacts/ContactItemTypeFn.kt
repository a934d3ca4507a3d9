package app.contacts

// Every row uses the default content type.
public class ContactItemTypeFn(private val contacts: List<ContactKey>) : (Int) -> Any? {
    public override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index before null is returned.
        contacts[index]
        return null
    }
}
