/*
 * Holds a review as a type, a kind, a vote and an optional comment, created only through the
 * builder returned by builder(). Each preset method on the builder overwrites type and kind and
 * marks the builder initialized. build() fails its check until at least one preset has run, and
 * the last preset called wins. build then copies the builder's current fields into a new Review,
 * whose setters are private.
 */
package app.result

import androidx.annotation.RestrictTo
import kotlin.math.max
import kotlin.math.min

class Review private constructor() {

    class ReviewBuilder {

        companion object

        private var type: Int = 0
        private var kind: Int = 0
        private var vote: Int = 0
        private var comment: String? = null

        private var initialized = false

        fun build(): Review {
            // check throws IllegalStateException when no preset method has been called on this
            // builder.
            check(initialized)
            val review = Review()
            review.type = type
            review.kind = kind
            review.vote = vote
            review.comment = comment

            return review
        }

        fun voteWithComment(vote: Int, comment: String?): ReviewBuilder {
            type = 0
            kind = 0
            // Clamps the vote to 0..10, so 15 becomes 10 and -3 becomes 0.
            this.vote = max(min(vote, 10), 0)
            this.comment = comment
            initialized = true
            return this
        }

        /**
         * Leaves vote and comment as set by any earlier voteWithComment call, so they carry into
         * the built review.
         */
        fun typeZeroKindOne(): ReviewBuilder {
            type = 0
            kind = 1
            initialized = true
            return this
        }

        fun typeZeroKindTwo(): ReviewBuilder {
            type = 0
            kind = 2
            initialized = true
            return this
        }

        fun typeOneKindZero(): ReviewBuilder {
            type = 1
            kind = 0
            initialized = true
            return this
        }

        fun typeOneKindTwo(): ReviewBuilder {
            type = 1
            kind = 2
            initialized = true
            return this
        }
    }

    companion object ReviewFactory {

        fun builder(): ReviewBuilder {
            return ReviewBuilder()
        }
    }

    /**
     * Getters are limited to library scope, and the values are written only by
     * ReviewBuilder.build.
     */
    @get:RestrictTo(RestrictTo.Scope.LIBRARY)
    var type: Int = 0
        private set
    @get:RestrictTo(RestrictTo.Scope.LIBRARY)
    var kind: Int = 0
        private set
    @get:RestrictTo(RestrictTo.Scope.LIBRARY)
    var vote: Int = 0
        private set
    @get:RestrictTo(RestrictTo.Scope.LIBRARY)
    var comment: String? = null
        private set

    override fun toString(): String {
        return ""
    }
}
