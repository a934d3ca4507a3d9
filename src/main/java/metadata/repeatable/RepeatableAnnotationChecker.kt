/*
 * Holds one class id and a set of class ids, each made by passing a b0_2 value to b_2.m. It checks
 * a class for an annotation by handing a visitor to the class's c method and comparing each
 * reported class id with a0_2.a.a().
 */
package metadata.repeatable

import fe.a0_2
import fe.b0_2
import oe.r_2
import ve.b_2
import wd.a1_2

object RepeatableAnnotationChecker {

    private val repeatableAnnotationId = b_2.m(b0_2.j)
    /**
     * Built once when the object is first used, and exposed through the getter only as a read-only
     * Set.
     */
    private val annotationClassIds = setOf(
        b0_2.a,
        b0_2.k,
        b0_2.l,
        b0_2.d,
        b0_2.f,
        b0_2.i
    ).mapTo(mutableSetOf()) { b_2.m(it) }

    fun getRepeatableAnnotationId(): b_2 = repeatableAnnotationId

    fun getAnnotationClassIds(): Set<b_2> = annotationClassIds

    /** Visits the class annotations and reports whether one of them has the looked-for class id. */
    fun hasRepeatableAnnotation(klass: r_2): Boolean {
        // The anonymous visitor captures this flag and sets it from its c callback, so the result
        // reflects every callback made before klass.c returns.
        var found = false
        klass.c(object : r_2.c {
            override fun a() = Unit

            override fun c(
                classId: b_2,
                source: a1_2
            ): r_2.a_2? {
                if (classId == a0_2.a.a()) {
                    found = true
                }
                return null
            }
        }, null)
        return found
    }
}
