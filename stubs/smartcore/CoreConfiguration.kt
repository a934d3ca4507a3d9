// Stand-in for the Smart AdServer SDK's core configuration (not served): its failure.
package smartcore

object CoreConfiguration {
    class ConfigurationException(message: String) : Exception(message)
}
