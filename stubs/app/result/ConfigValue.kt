// Stand-in for the maker's remote-configuration value (not served): the loaded configuration the
// maker's configuration SDK publishes; the app only passes it around.
package app.result

class ConfigValue
