package mail.model

/**
 * Classe modélisant les états possibles pour un appel reseau.
 *
 * @property status : état de l'appel reseau :
 * - [LoadState2.INITIAL] si on a pas encore fait d'appel reseau
 * - [LoadState2.RUNNING] si on fait un appel reseau & de pagination
 * - [LoadState2.LOADED] si une action a été chargée
 * - [LoadState2.FAILED] si il y a eu un echec
 * - [LoadState2.FULLY_LOADED] si l'intégralité des données ont été chargées
 * @property msg : une eventuel message d'erreur
 */
data class NetworkCallState private constructor(
    val status: LoadState2,
    private val msg: String? = null,
) {

    /**
     * States without a message are shared instances, so callers always get the same object for
     * them.
     */
    companion object {
        private val initialState = NetworkCallState(LoadState2.INITIAL)
        private val loadedState = NetworkCallState(LoadState2.LOADED)
        private val runningState = NetworkCallState(LoadState2.RUNNING)
        private val fullyLoadedState = NetworkCallState(LoadState2.FULLY_LOADED)

        fun createInitial(): NetworkCallState = initialState

        fun createRunning(): NetworkCallState = runningState

        fun createLoaded(): NetworkCallState = loadedState

        /**
         * A failure is built per call to carry its message. Two failures with the same text are
         * equal, since msg takes part in equals.
         */
        fun createFailed(msg: String): NetworkCallState = NetworkCallState(LoadState2.FAILED, msg)

        fun createFullyLoaded(): NetworkCallState = fullyLoadedState
    }
}
