package com.calverex.smart.ai.aiassistant.tool.systemvariable

object SystemVariableResolver {
    fun resolveArgs(args: HashMap<String, String>): HashMap<String, String> {
        // An empty map is returned as the same instance, not a copy.
        if (args.isEmpty()) return args
        val resolved = HashMap<String, String>(args.size)
        // A value whose substitution fails keeps its raw text, so one bad value does not fail the
        // whole command. Only IllegalArgumentException is caught, so other handler errors
        // propagate.
        args.forEach { (key, value) ->
            resolved[key] = try {
                resolve(value)
            } catch (e: IllegalArgumentException) {
                value
            }
        }
        return resolved
    }

    /**
     * Resolves $() syntax for a command string.
     *
     * A substitution body is a handler name, optionally followed by whitespace and an argument.
     * Substitution is raw, one-pass, and non-recursive. A '$(' substitution is expanded
     * only outside single quotes.
     */
    fun resolve(command: String): String {
        return SystemVariableSubstitutor.substitute(command)
    }
}
