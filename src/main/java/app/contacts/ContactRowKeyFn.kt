package app.contacts

// Every row uses the default content type.
public class ContactRowKeyFn(private val models: List<OneContactUiModel>) : (Int) -> Any? {
    public override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index before null is returned.
        models[index]
        return null
    }
}
