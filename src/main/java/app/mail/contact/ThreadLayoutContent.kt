/*
 * Composes the header detail grid of a message inside a ConstraintLayout scope: a label block, a
 * spacer, then one column each for the from, to, cc and bcc contacts and a last column with the
 * formatted date. Compose calls invoke with the active Composer and change flags; it resets the
 * scope, creates eleven refs, and lets ContentBlock place the labels under a grey content color.
 * Each constraint lambda and the formatted date are remembered in slots keyed by the refs or by
 * the date, so they are rebuilt only when a key changes. Every column emits a ComposeUiNode with a
 * top, start column policy, and the replaceable groups must open and close in exactly the shown
 * order. After composing, onRecompose runs if the scope's helper hash changed.
 */
package app.mail.contact

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.materializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import app.mail.DateFormatter
import app.theme.AppTheme
import app.theme.getGreyTypo
import mail.model.SimpleContact

/**
 * A composable body packaged as a Function2, so a ConstraintLayout can call it with its Composer
 * and change flags; it keeps no state beyond its constructor values. flags is shifted into the
 * change word built at the start of invoke. mask is used only as mask and 0x70, the flags given to
 * every contact entry. onRecompose runs after composition when the scope's helper hash has moved.
 */
class ThreadLayoutContent(
    private val scope:         ConstraintLayoutScope,
    private val flags:         Int,
    private val onRecompose:   () -> Unit,
    private val header:        MailContactDetailsHeaderViewData,
    private val onContactClick:(SimpleContact) -> Unit,
    private val mask:          Int,
    private val dateFormatter: DateFormatter
) : Function2<Composer, Int, Unit> {
    /**
     * p0 is the active Composer and p1 is its change bitmask. The body either composes every row
     * or skips to the group end; it never composes only some of the rows.
     */
    override fun invoke(p0: Composer, p1: Int) {
        // Kotlin's infix and and xor bind tighter than !=, so this reads ((p1 and 0xB) xor 0x2) !=
        // 0. The body is skipped only when p1's bits under 0xB are exactly 0x2 and the composer is
        // skipping. For example, p1 = 0x2 gives 0x2 xor 0x2 = 0 and can skip, while p1 = 0x0 gives
        // 0x2 and always composes.
        if (((p1 and 0xB xor 0x2 != 0) || !p0.skipping)) {
            // The helper hash is captured before reset, so the end of invoke can tell whether
            // composing the helpers changed it.
            val h = scope.helpersHashCode
            // Reset clears the scope's helper state, so the refs and helpers are rebuilt on each
            // pass; the createRefs call below depends on this.
            scope.reset()
            // Derives the change word from flags: the 0x380 bits of flags move down to 0x70, and
            // bit 0x8 is always set. For example, flags = 0x180 shifts to 0x30 and then becomes
            // 0x38.
            val i = ((flags shr 0x3) and 0x70) or 0x8
            // Opens the group that wraps all the constrained content. The endReplaceableGroup just
            // before the helper hash check closes it, so every path in between must leave the
            // group stack balanced.
            p0.startReplaceableGroup(-0x84158b4)
            // When i has no bits under 0xe, s takes 0x4 if the scope changed since the last
            // composition and 0x2 if it did not. Otherwise s is i unchanged. s is also passed to
            // ContentBlock.
            val s =
                if ((i and 0xe == 0)) (i or (if (p0.changed((scope))) 0x4 else 0x2)) else i
            // Skips only when the bits of s under 0x5b are exactly 0x12 and the composer is
            // skipping; skipToGroupEnd then keeps this group's previous content.
            if (((s and 0x5b == 0x12) && p0.skipping)) {
                p0.skipToGroupEnd()
            }
            else {
                // createRefs returns an object that is read by position. Each componentN call
                // returns its own reference, so the order of these calls fixes which ref each name
                // holds: five labels, five value columns and one spacer.
                val componentD = scope.createRefs()
                val fromLabelRef = componentD.component1()
                val toLabelRef = componentD.component2()
                val ccLabelRef = componentD.component3()
                val bccLabelRef = componentD.component4()
                val dateLabelRef = componentD.component5()
                val fromColumnRef = componentD.component6()
                val toColumnRef = componentD.component7()
                val ccColumnRef = componentD.component8()
                val bccColumnRef = componentD.component9()
                val dateColumnRef = componentD.component10()
                val spacerRef = componentD.component11()
                // The grey content color is provided only to ContentBlock. The columns composed
                // afterwards sit outside this provider, so the date Text below is grey only
                // through its explicit color argument.
                CompositionLocalProvider((LocalContentColor provides getGreyTypo(
                        AppTheme.colorScheme, p0, 0x00)
                )) {
                    // ContentBlock receives the scope, the header and the label and column refs,
                    // with s as its change flags.
                    ContentBlock(scope, header, fromLabelRef, s, toLabelRef, fromColumnRef,
                        ccLabelRef, toColumnRef, bccLabelRef, ccColumnRef, dateLabelRef, bccColumnRef)
                }
                // Width modifier for the spacer, taken from the theme's spacerWidth dimension; the
                // spacer's constraints are added to it below.
                val modifier = Modifier.width(
                    AppTheme.dimensions.spacerWidth()
                )
                // iChanged uses the eager Boolean or, so changed() runs for all five keys. The
                // composer records one slot per call, and skipping a call would shift every later
                // remembered slot.
                var iChanged = false
                // The five label refs key the remembered spacer constraints; if any ref differs
                // from the previous composition, the lambda is rebuilt.
                val key = arrayOf<Any>(fromLabelRef, toLabelRef, ccLabelRef, bccLabelRef, dateLabelRef)
                p0.startReplaceableGroup(-0x21de6e89)
                for (i in 0 until 0x5) {
                    val value = key[i]
                    iChanged = iChanged or p0.changed((value as Any))
                }
                // Composer.Empty marks a slot with nothing stored yet, as on first composition, so
                // the lambda is created then even when no key changed.
                var rememberedValue = p0.rememberedValue()
                if (iChanged || (rememberedValue == Composer.Empty))
                {
                    // AllStartConstraints takes all five label refs. The result is stored in the
                    // slot and reused while the refs stay equal.
                    rememberedValue = AllStartConstraints( fromLabelRef, toLabelRef, ccLabelRef, bccLabelRef, dateLabelRef)
                    p0.updateRememberedValue( (rememberedValue))
                }
                p0.endReplaceableGroup()
                // The remembered value is cast to a ConstrainScope function before constrainAs;
                // the slot must hold such a function or the cast fails at runtime. The spacer gets
                // the width modifier plus these constraints.
                Spacer(with(scope) { modifier.constrainAs(spacerRef,
                        (rememberedValue as Function1<ConstrainScope, Unit>)) }, p0, 0x0)
                // The same remember pattern, keyed by the from label ref and the spacer ref; the
                // from column's constraints are rebuilt only when either ref changes. The or below
                // keeps both changed() calls on every pass.
                p0.startReplaceableGroup(0x1e7b2b64)
                val toaChanged = p0.changed((fromLabelRef)) or p0.changed((spacerRef))
                var toaRememberedValue = p0.rememberedValue()
                if (toaChanged || (toaRememberedValue == Composer.Empty)){
                    toaRememberedValue = ValueRowConstraints(fromLabelRef, spacerRef)
                    p0.updateRememberedValue( (toaRememberedValue))
                }
                p0.endReplaceableGroup()
                // Ties fromColumnRef to the constraints built from the from label and the spacer.
                val modifierAtr = with(scope) { Modifier.constrainAs(
                       fromColumnRef,
                       (toaRememberedValue) as Function1<ConstrainScope, Unit>
                ) }

                // This group and the next open a column layout with top arrangement and start
                // alignment. They close right after the node ends, in reverse order.
                p0.startReplaceableGroup(-0x1cd0f17e)
                val columnMeasurePolicy = columnMeasurePolicy(Arrangement.Top,
                        Alignment.Start, p0, 0x0)
                p0.startReplaceableGroup(-0x4ee9b9da)
                // Reads the current density, layout direction and view configuration for the node
                // below; the value named coroutineScope holds the LocalDensity value.
                val coroutineScope = p0.consume(LocalDensity )
                val layoutDirection = p0.consume((LocalLayoutDirection))
                val viewConfiguration = p0.consume((LocalViewConfiguration))
                val constructor = ComposeUiNode.Constructor
                // materializerOf turns the constrained modifier into a function. That function is
                // applied to the node through SkippableUpdater once the node is created or reused.
                val modifierAtrClick = materializerOf(
                        modifierAtr
                )
                // A node can only be emitted through an Applier. Otherwise the else branch calls
                // invalidApplier, which ends composition with an error.
                if (p0.applier is Applier<*>)
                {
                    p0.startReusableNode( )
                    // On first insertion a new ComposeUiNode is created; on later passes useNode
                    // takes the node already in the slot table.
                    if ((p0.inserting)) {
                        p0.createNode(constructor)
                    }
                    else {
                        p0.useNode()
                    }
                    // Between disableReusing and enableReusing, Updater.set writes each value only
                    // when inserting or when it differs from the stored one. An unchanged policy,
                    // density, direction or configuration is therefore not applied again.
                    p0.disableReusing()
                    Updater<ComposeUiNode>(p0).apply {
                        set(columnMeasurePolicy, ComposeUiNode.SetMeasurePolicy )
                        set(coroutineScope, ComposeUiNode.SetDensity)
                        set(layoutDirection, ComposeUiNode.SetLayoutDirection)
                        set(viewConfiguration,
                           ComposeUiNode.SetViewConfiguration
                        )
                    }
                    p0.enableReusing()
                    // The constrained modifier is applied after the node's properties and before
                    // its children are composed.
                    modifierAtrClick((SkippableUpdater(p0)), p0, 0x0)
                    // Four groups wrap the column content; they close in reverse order before
                    // endNode.
                    p0.startReplaceableGroup(0x7ab4aae9)
                    p0.startReplaceableGroup(-0x455f09d5)
                    val columnScopeInstance = ColumnScopeInstance
                    p0.startReplaceableGroup((0x1cbce096))
                    p0.startReplaceableGroup((0x369cc9bb))
                    // Adds one ContactInfo per from contact, in list order, each with the same
                    // click callback and mask and 0x70 as flags. An empty list still leaves an
                    // empty column node in place.
                    for (item in header.fromContacts) {
                        MailContactHeader.ContactInfo(item, onContactClick,  p0, mask and 0x70)
                    }
                    p0.endReplaceableGroup()
                    p0.endReplaceableGroup()
                    p0.endReplaceableGroup()
                    p0.endReplaceableGroup()
                    // endNode closes the from column's node; the two closes after it end the
                    // layout groups opened before the measure policy.
                    p0.endNode()
                    p0.endReplaceableGroup()
                    p0.endReplaceableGroup()
                    // The to column repeats the from column's sequence. It is written inside the
                    // from column's applier branch, but its groups open only after the from node
                    // and its groups have closed, so in the slot table it is a sibling.
                    p0.startReplaceableGroup((0x1e7b2b64))
                    val cChanged = p0.changed((toLabelRef)) or p0.changed((spacerRef))
                    var rememberJegLookedEventually = p0.rememberedValue()
                    if (cChanged || (rememberJegLookedEventually == Composer.Empty))
                    {
                        // DateRowConstraints is keyed on the to label ref and the spacer ref and
                        // positions the to column.
                        rememberJegLookedEventually = DateRowConstraints(toLabelRef, spacerRef)
                        p0.updateRememberedValue((rememberJegLookedEventually))
                    }
                    p0.endReplaceableGroup()
                    val modifierAtrFrom = with(scope) { Modifier.constrainAs(
                            toColumnRef,
                            (rememberJegLookedEventually) as Function1<ConstrainScope, Unit>) }
                    // The same layout group pair, measure policy and local reads as for the from
                    // column; each column reads them again at its own slots.
                    p0.startReplaceableGroup(-0x1cd0f17e)
                    val columnMeasurePolicy0 = columnMeasurePolicy(Arrangement.Top,
                         Alignment.Start, p0, 0x0)
                    p0.startReplaceableGroup(-0x4ee9b9da)
                    val coroutineScope0 = p0.consume((LocalDensity ))
                    val layoutDirection0 = p0.consume((LocalLayoutDirection))
                    val viewConfiguration0 = p0.consume(
                        (LocalViewConfiguration       )
                    )
                    val constructor0 = ComposeUiNode.Constructor
                    val modifierAtrClick0 = materializerOf(modifierAtrFrom)
                    // Each nested column repeats the applier check, so the emission of any of the
                    // five nodes can end composition through invalidApplier.
                    if (p0.applier is Applier<*>)
                    {
                        p0.startReusableNode( )
                        if ((p0.inserting)) {
                            p0.createNode(constructor0)
                        }
                        else {
                            p0.useNode()
                        }
                        p0.disableReusing()
                        Updater<ComposeUiNode>(p0).apply {
                            set((columnMeasurePolicy0),
                               (ComposeUiNode.SetMeasurePolicy)
                            )
                            set((coroutineScope0),
                               (ComposeUiNode.SetDensity)
                            )
                            set((layoutDirection0),
                               (ComposeUiNode.SetLayoutDirection)
                            )
                            set((viewConfiguration0),
                                (ComposeUiNode.SetViewConfiguration)
                            )
                        }
                        p0.enableReusing()
                        modifierAtrClick0((SkippableUpdater( p0)), p0, 0x0)
                        p0.startReplaceableGroup(0x7ab4aae9)
                        p0.startReplaceableGroup(-0x455f09d5)
                        val columnScopeInstance0 = ColumnScopeInstance
                        p0.startReplaceableGroup(0x2f858e3f)
                        p0.startReplaceableGroup((0x369ccbaf))
                        // Adds entries for header.toContacts, one per contact in order.
                        for (item in header.toContacts) {
                            MailContactHeader.ContactInfo(item, onContactClick,  p0, mask and 0x70)
                        }
                        p0.endReplaceableGroup()
                        p0.endReplaceableGroup()
                        p0.endReplaceableGroup()
                        p0.endReplaceableGroup()
                        p0.endNode()
                        p0.endReplaceableGroup()
                        p0.endReplaceableGroup()
                        // The cc column: ThirdRowConstraints keyed by the cc label ref and the
                        // spacer ref.
                        p0.startReplaceableGroup(0x1e7b2b64)
                        val aChanged = p0.changed((ccLabelRef)) or p0.changed((spacerRef))
                        var rememberJegLookedEventually0 = p0.rememberedValue()
                        if (aChanged || (rememberJegLookedEventually0 == Composer.Empty))
                        {
                            rememberJegLookedEventually0 = ThirdRowConstraints(ccLabelRef, spacerRef)
                            p0.updateRememberedValue((rememberJegLookedEventually0))
                        }
                        p0.endReplaceableGroup()
                        val modifierAtrFrom0 = with(scope) { Modifier.constrainAs(ccColumnRef,
                                (rememberJegLookedEventually0) as Function1<ConstrainScope, Unit>) }
                        p0.startReplaceableGroup(-0x1cd0f17e)
                        val columnMeasurePolicy1 = columnMeasurePolicy(Arrangement.Top,
                            Alignment.Start, p0, 0x0)
                        p0.startReplaceableGroup(-0x4ee9b9da)
                        val coroutineScope1 = p0.consume((LocalDensity))
                        val layoutDirection1 = p0.consume(
                            (LocalLayoutDirection        )
                        )
                        val viewConfiguration1 = p0.consume((LocalViewConfiguration))
                        val constructor1 = ComposeUiNode.Constructor
                        val modifierAtrClick1 = materializerOf(modifierAtrFrom0)
                        if (p0.applier is Applier<*>)
                        {
                            p0.startReusableNode( )
                            if ((p0.inserting)) {
                                p0.createNode(constructor1)
                            }
                            else {
                                p0.useNode()
                            }
                            p0.disableReusing()
                            Updater<ComposeUiNode>(p0).apply {
                                set((columnMeasurePolicy1),
                                    (ComposeUiNode.SetMeasurePolicy )
                                )
                                set((coroutineScope1),
                                    (ComposeUiNode.SetDensity)
                                )
                                set((layoutDirection1),
                                    (ComposeUiNode.SetLayoutDirection)
                                )
                                set((viewConfiguration1),
                                   (ComposeUiNode.SetViewConfiguration)
                                )
                            }
                            p0.enableReusing()
                            modifierAtrClick1(( SkippableUpdater(p0)), p0, 0x0)
                            p0.startReplaceableGroup(0x7ab4aae9)
                            p0.startReplaceableGroup(-0x455f09d5)
                            val columnScopeInstance1 = ColumnScopeInstance
                            p0.startReplaceableGroup((-0x74d2462))
                            p0.startReplaceableGroup((0x369ccda3))

                            // Adds entries for header.ccContacts, with the same click callback and
                            // flags as the other columns.
                            for(contact in header.ccContacts){
                                MailContactHeader.ContactInfo(contact, onContactClick,
                                    p0, mask and 0x70)
                            }
                            p0.endReplaceableGroup()
                            p0.endReplaceableGroup()
                            p0.endReplaceableGroup()
                            p0.endReplaceableGroup()
                            p0.endNode()
                            p0.endReplaceableGroup()
                            p0.endReplaceableGroup()
                            // The bcc column uses CcRowConstraints, keyed by the bcc label ref and
                            // the spacer ref, and lists header.bccContacts.
                            p0.startReplaceableGroup(0x1e7b2b64)
                            val dChanged = p0.changed((bccLabelRef)) or p0.changed((spacerRef))
                            var rememberJegLookedEventually1 = p0.rememberedValue()
                            if (dChanged || (rememberJegLookedEventually1 == Composer.Empty))
                            {
                                rememberJegLookedEventually1 = CcRowConstraints(bccLabelRef, spacerRef)
                                p0.updateRememberedValue((rememberJegLookedEventually1))
                            }
                            p0.endReplaceableGroup()
                            val modifierAtrFrom1 = with(scope) { Modifier.constrainAs(
                                    bccColumnRef,
                                    (rememberJegLookedEventually1) as Function1<ConstrainScope, Unit>) }
                            p0.startReplaceableGroup(-0x1cd0f17e)
                            val columnMeasurePolicy2 = columnMeasurePolicy(Arrangement.Top,
                                Alignment.Start, p0, 0x0)
                            p0.startReplaceableGroup(-0x4ee9b9da)
                            val coroutineScope2 = p0.consume(
                                (LocalDensity)
                            )
                            val layoutDirection2 = p0.consume((LocalLayoutDirection))
                            val viewConfiguration2 = p0.consume((LocalViewConfiguration))
                            val constructor2 = ComposeUiNode.Constructor
                            val modifierAtrClick2 = materializerOf(modifierAtrFrom1)
                            if (p0.applier is Applier<*>)
                            {
                                p0.startReusableNode(  )
                                if ((p0.inserting)) {
                                    p0.createNode(constructor2)
                                }
                                else {
                                    p0.useNode()
                                }
                                p0.disableReusing()
                                Updater<ComposeUiNode>(p0).apply {
                                    set((columnMeasurePolicy2),
                                        (ComposeUiNode.SetMeasurePolicy)
                                    )
                                    set((coroutineScope2),
                                        (ComposeUiNode.SetDensity)
                                    )
                                    set((layoutDirection2),
                                        (ComposeUiNode.SetLayoutDirection)
                                    )
                                    set((viewConfiguration2),
                                        (ComposeUiNode.SetViewConfiguration)
                                    )
                                }
                                p0.enableReusing()
                                modifierAtrClick2(( SkippableUpdater(p0)), p0, 0x0)
                                p0.startReplaceableGroup(0x7ab4aae9)
                                p0.startReplaceableGroup(-0x455f09d5)
                                val columnScopeInstance2 = ColumnScopeInstance
                                p0.startReplaceableGroup((-0x3e1fd703))
                                p0.startReplaceableGroup((0x369ccf9a))
                                 for(contact in header.bccContacts){
                                     MailContactHeader.ContactInfo(contact, onContactClick,
                                         p0, mask and 0x70)
                                 }
                                p0.endReplaceableGroup()
                                p0.endReplaceableGroup()
                                p0.endReplaceableGroup()
                                p0.endReplaceableGroup()
                                p0.endNode()
                                p0.endReplaceableGroup()
                                p0.endReplaceableGroup()
                                // The last column holds the date instead of contacts.
                                // LastRowConstraints is keyed by the date label ref and the spacer
                                // ref.
                                p0.startReplaceableGroup(0x1e7b2b64)
                                val eChanged = p0.changed((dateLabelRef)) or p0.changed((spacerRef))
                                var rememberJegLookedEventually2 = p0.rememberedValue()
                                if (eChanged || (rememberJegLookedEventually2 == Composer.Empty))
                                {
                                    rememberJegLookedEventually2 = LastRowConstraints(dateLabelRef, spacerRef)
                                    p0.updateRememberedValue((rememberJegLookedEventually2))
                                }
                                p0.endReplaceableGroup()
                                val modifierAtrFrom2 = with(scope) { Modifier.constrainAs(
                                        dateColumnRef,
                                        (rememberJegLookedEventually2) as Function1<ConstrainScope, Unit>) }
                                p0.startReplaceableGroup(-0x1cd0f17e)
                                val columnMeasurePolicy3 = columnMeasurePolicy(Arrangement.Top,
                                    Alignment.Start, p0, 0x0)
                                p0.startReplaceableGroup(-0x4ee9b9da)
                                val coroutineScope3 = p0.consume((LocalDensity))
                                val layoutDirection3 = p0.consume(
                                    (LocalLayoutDirection)
                                )
                                val  viewConfiguration3 = p0.consume((LocalViewConfiguration))
                                val constructor3 = ComposeUiNode.Constructor
                                val modifierAtrClick3 = materializerOf(modifierAtrFrom2)
                                if (p0.applier is Applier<*>)
                                {
                                    p0.startReusableNode( )
                                    if ((p0.inserting)) {
                                        p0.createNode(constructor3)
                                    }
                                    else {
                                        p0.useNode()
                                    }
                                    p0.disableReusing()
                                    Updater<ComposeUiNode>(p0).apply {
                                        set((columnMeasurePolicy3),
                                             (ComposeUiNode.SetMeasurePolicy)
                                        )
                                        set((coroutineScope3),
                                             (ComposeUiNode.SetDensity)
                                        )
                                        set((layoutDirection3),
                                             (ComposeUiNode.SetLayoutDirection)
                                        )
                                        set((viewConfiguration3),
                                             (ComposeUiNode.SetViewConfiguration)
                                        )
                                    }
                                    p0.enableReusing()
                                    modifierAtrClick3(( SkippableUpdater(p0)), p0, 0x0)
                                    p0.startReplaceableGroup(0x7ab4aae9)
                                    p0.startReplaceableGroup(-0x455f09d5)
                                    val columnScopeInstance3 = ColumnScopeInstance
                                    p0.startReplaceableGroup((-0x74f289a4))
                                    // The header date keys the remembered formatted text;
                                    // changed() compares it with the value stored at this slot on
                                    // the previous pass.
                                    val e = header.date
                                    p0.startReplaceableGroup((0x44faf204))
                                    val aChanged0 = p0.changed(e)
                                    var rememberJegLookedEventually3 = p0.rememberedValue()
                                    // formatRelativeFullDate runs on first composition and
                                    // whenever the date differs; other passes reuse the stored
                                    // string. For example, recomposing with the same date and a
                                    // new contact list formats nothing again.
                                    if (aChanged0 || (rememberJegLookedEventually3 == Composer.Empty))
                                    {
                                        rememberJegLookedEventually3 = dateFormatter.formatRelativeFullDate(header.date)
                                        p0.updateRememberedValue( (rememberJegLookedEventually3))
                                    }
                                    p0.endReplaceableGroup()
                                    // The stored value is cast to String for Text, with the
                                    // theme's grey as its explicit color; the other arguments are
                                    // left null or zero.
                                    Text((rememberJegLookedEventually3 as String), null,
                                             getGreyTypo(AppTheme.colorScheme, p0, 0x00),
                                             0x0L, null, null, null, 0x0L,
                                             null, null, 0x0L, 0x0,
                                            false, 0x0, null, null, p0,
                                             0x0, 0x0, 0xfffa           )
                                    // These six closes unwind the date column: three content
                                    // groups, then the node, then the two layout groups.
                                    p0.endReplaceableGroup()
                                    p0.endReplaceableGroup()
                                    p0.endReplaceableGroup()
                                    p0.endNode()
                                    p0.endReplaceableGroup()
                                    p0.endReplaceableGroup()
                                }
                                else {
                                    // invalidApplier ends composition with an error when the
                                    // applier check fails; the throw after it only completes the
                                    // branch.
                                    invalidApplier()
                                    throw KotlinNothingValueException()
                                }
                            }
                            else {
                                invalidApplier()
                                throw KotlinNothingValueException()
                            }
                        }
                        else {
                            invalidApplier()
                            throw KotlinNothingValueException()
                        }
                    }
                    else {
                        invalidApplier()
                        throw KotlinNothingValueException()
                    }
                }
                else {
                    invalidApplier()
                    throw KotlinNothingValueException()
                }
            }
            // Closes the group opened before the skip check, on both the composed path and the
            // skipped path.
            p0.endReplaceableGroup()
            // Compares the scope's helper hash with the value taken before reset; if composing the
            // helpers changed it, onRecompose notifies the owner.
            if ((scope.helpersHashCode != h))
            {
                onRecompose()
            }
        }
        else
        {
            // When the flags allow it and the composer is skipping, this group's previous output
            // is kept unchanged.
            p0.skipToGroupEnd()
        }
    }
}
