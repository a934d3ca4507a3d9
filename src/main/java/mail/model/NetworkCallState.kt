package mail.model

/**
 * Classe modélisant les états possibles pour un appel reseau.
 *
 * @property status : état de l'appel reseau :
 * - [LoadState.INITIAL] si on a pas encore fait d'appel reseau
 * - [LoadState.RUNNING] si on fait un appel reseau & de pagination
 * - [LoadState.LOADED] si une action a été chargée
 * - [LoadState.FAILED] si il y a eu un echec
 * - [LoadState.FULLY_LOADED] si l'intégralité des données ont été chargées
 * @property msg : une eventuel message d'erreur
 */
data class NetworkCallState private constructor(
    val status: LoadState,
    private val msg: String? = null,
) {

    /**
     * States without a message are shared instances, so callers always get the same object for
     * them.
     */
    companion object {
        private val initialState = NetworkCallState(LoadState.INITIAL)
        private val loadedState = NetworkCallState(LoadState.LOADED)
        private val runningState = NetworkCallState(LoadState.RUNNING)
        private val fullyLoadedState = NetworkCallState(LoadState.FULLY_LOADED)

        fun createInitial(): NetworkCallState = initialState

        fun createRunning(): NetworkCallState = runningState

        fun createLoaded(): NetworkCallState = loadedState

        /**
         * A failure is built per call to carry its message. Two failures with the same text are
         * equal, since msg takes part in equals.
         */
        fun createFailed(msg: String): NetworkCallState = NetworkCallState(LoadState.FAILED, msg)

        fun createFullyLoaded(): NetworkCallState = fullyLoadedState
    }
}
