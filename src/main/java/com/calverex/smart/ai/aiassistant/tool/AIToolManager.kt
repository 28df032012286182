/*
 * Turns a command line such as "app-tool <domain> <action> --opt value" into either help text or a
 * call to an ActionTool. execute tidies and tokenizes the text and lets parseHelpRequest answer
 * every help case first. Only then does it parse the command, find the action in REGISTRY, check
 * required options, resolve system variables, notify the listener and run the tool. The help
 * builders produce general, domain and action help, and all of them wrap their text through
 * toResult. REGISTRY is built once with the object and serves every lookup.
 */
package com.calverex.smart.ai.aiassistant.tool

import android.content.Context
import com.calverex.smart.ai.aiassistant.tool.parse.AppToolCommandParser
import com.calverex.smart.ai.aiassistant.tool.systemvariable.SystemVariableResolver

/**
 * Facade for AI command execution and CLI help responses.
 */
object AIToolManager {

    /**
     * Created when the object is first used and shared by execute and all help builders; domains
     * reads its list live.
     */
    val REGISTRY = ToolRegistry.createDefault()
    val domains: List<DomainTool>
        get() = REGISTRY.tools

    /**
     * A command must start with one of these words, or only general help comes back.
     */
    private val COMMAND_NAMES = setOf("app-tool")
    private val HELP_FLAGS = setOf("-h", "--help")

    fun isHelpFlag(token: String): Boolean = HELP_FLAGS.contains(token)

    suspend fun execute(
        context : Context,
        cmd: String,
        cliExecutionListener: CliExecutionListener?
    ): ToolResult {
        // A non-breaking space becomes an ordinary space, so the tokenizer and parser see the same
        // separators the user meant.
        val normalized = cmd.replace('\u00A0', ' ').trim()
        if (normalized.isEmpty()) return buildGeneralHelp(false)

        val tokens = AppToolCommandParser.tokenize(normalized)
            ?: return buildGeneralHelp(false)

        // Help is checked before parsing, so a command reaches the parser only if it starts with
        // app-tool, has at least four tokens and has no help flag from the fourth token on; with
        // three tokens a help text is always returned.
        val helpResult = parseHelpRequest(tokens)
        if (helpResult != null) return helpResult

        val parsed = AppToolCommandParser.parse(normalized)
        // A command that fails to parse or names an unknown action falls back to the closest help
        // text.
        if (parsed == null) { return buildDomainResponse(tokens)}

        val action = REGISTRY.findTool(parsed.toolName, parsed.ability)
        if (action == null) return buildDomainResponse(tokens)

        // A required option that is absent or blank yields the action's help with status false,
        // and the tool is not run.
        if (isMissingRequiredArg(action, parsed.args)) {
            return buildToolHelp(parsed.toolName, action, false)
        }

        // The listener and the tool both receive the map returned by resolveArgs, not the raw
        // parsed arguments, and the listener is called before execute.
        val resolvedArgs = SystemVariableResolver.resolveArgs(parsed.args)
        cliExecutionListener?.onToolResolved(parsed.toolName, parsed.ability, action, resolvedArgs)
        return action.execute(context, resolvedArgs)
    }

    /**
     * Gives the most specific help the tokens allow, and always with status false. A known action
     * with options gets its own help; a known action without options gets the plain "Invalid
     * command format" failure.
     */
    private fun buildDomainResponse(tokens: List<String>): ToolResult {
        if (tokens.isEmpty() || !COMMAND_NAMES.contains(tokens[0])) {
            return buildGeneralHelp(false)
        }

        val domain = tokens.getOrNull(1) ?: return buildGeneralHelp(false)
        val domainTool = REGISTRY.findDomain(domain)
        val actions = domainTool?.tools?.map { it.name } ?: emptyList()
        if (actions.isEmpty()) return buildGeneralHelp(false)

        if (tokens.size == 2) {
            return buildDomainHelp(domainTool!!, false)
        }

        val action = tokens.getOrNull(2) ?: return buildDomainHelp(domainTool!!, false)
        val actionTool = REGISTRY.findTool(domain, action)
        if (actionTool == null) {
            return buildDomainHelp(domainTool!!, false)
        }
        if (actionTool.options.isNotEmpty()) {
            return buildToolHelp(domain, actionTool, false)
        }
        return ToolResult(false, "Invalid command format")
    }

    /**
     * Returns null only when the command should go on to parsing; any non-null result is the
     * reply. A flag in the last position (tokens 2, 3 or 4) or anywhere after the action picks the
     * help at that level with status true. Missing pieces step down to the broader help with
     * status false: an unknown domain or an action-less domain gives general help, and an unknown
     * action or one without options gives domain help.
     */
    private fun parseHelpRequest(tokens: List<String>): ToolResult? {
        if (tokens.isEmpty()) return buildGeneralHelp(false)
        if (!COMMAND_NAMES.contains(tokens[0])) return buildGeneralHelp(false)
        if (tokens.size == 1) return buildGeneralHelp(false)
        if (tokens.size == 2 && isHelpFlag(tokens[1])) return buildGeneralHelp(true)

        val domain = tokens.getOrNull(1) ?: return buildGeneralHelp(false)
        val domainTool = REGISTRY.findDomain(domain)
        val actions = domainTool?.tools?.map { it.name } ?: emptyList()

        if (tokens.size == 2) {
            // Naming only a domain lists its actions, and an unknown domain gives general help.
            return if (actions.isNotEmpty()) buildDomainHelp(domainTool!!, false) else buildGeneralHelp(false)
        }

        if (tokens.size == 3 && isHelpFlag(tokens[2])) {
            return if (actions.isNotEmpty()) buildDomainHelp(domainTool!!, true) else buildGeneralHelp(false)
        }

        val action = tokens.getOrNull(2) ?: return null
        val actionTool = REGISTRY.findTool(domain, action)

        if (tokens.size == 3) {
            if (actionTool != null && actionTool.options.isNotEmpty()) return buildToolHelp(domain, actionTool, false)
            if (actions.isNotEmpty()) return buildDomainHelp(domainTool!!, false)
            return buildGeneralHelp(false)
        }

        if (tokens.size == 4 && isHelpFlag(tokens[3])) {
            if (actionTool != null && actionTool.options.isNotEmpty()) return buildToolHelp(domain, actionTool, true)
            if (actions.isNotEmpty()) return buildDomainHelp(domainTool!!, true)
            return buildGeneralHelp(false)
        }

        for (token in tokens.drop(3)) {
            if (isHelpFlag(token)) {
                if (actionTool != null && actionTool.options.isNotEmpty()) return buildToolHelp(domain, actionTool, true)
                if (actions.isNotEmpty()) return buildDomainHelp(domainTool!!, true)
                return buildGeneralHelp(false)
            }
        }

        return null
    }

    private fun buildGeneralHelp(isExplicitHelp: Boolean): ToolResult {
        val message = buildString {
            appendLine("Usage: app-tool <domain> <action> [options]")
            appendLine()
            appendLine("Available domains:")
            for (domain in domains) {
                val count = domain.tools.size
                val label = if (count == 1) "tool" else "tools"
                // padEnd adds spaces up to 22 characters so descriptions line up, and it does not
                // cut longer names; a domain "abc" gives "  abc" (5 characters) plus 17 spaces. A
                // domain with one tool shows "(1 tool)", and any other count shows "tools".
                appendLine("  ${domain.domain}".padEnd(22) + " ${domain.description} ($count $label)")
            }
            appendLine()
            append("Use \"app-tool <domain> --help\" for tools in a domain.")
        }
        return toResult(message, isExplicitHelp)
    }

    private fun buildDomainHelp(domainTool: DomainTool, isExplicitHelp: Boolean): ToolResult {
        val message = buildString {
            appendLine("Description:  ${domainTool.description}")
            appendLine()
            appendLine("Usage: app-tool ${domainTool.domain} <action> [options]")
            appendLine("Available actions:")
            for (action in domainTool.tools) {
                appendLine("  ${action.name}".padEnd(22) + " ${action.description}")
            }
            appendLine()
            append("Use \"app-tool ${domainTool.domain} <action> --help\" for options and examples for a specific action.")
        }
        return toResult(message, isExplicitHelp)
    }

    private fun buildToolHelp(domain: String, tool: ActionTool, isExplicitHelp: Boolean): ToolResult {
        val example = buildExample(domain, tool)
        val message = buildString {
            appendLine("Description:  ${tool.description}")
            appendLine()
            appendLine("Usage: app-tool $domain ${tool.name} [options]")
            appendLine("Options:")
            for (option in tool.options) {
                // Pads to 28 characters, so "      --id <string>" (19 characters) gets 9 more
                // spaces before the description.
                appendLine("      --${option.name} <${option.type.text}>".padEnd(28) + " ${option.description}")
            }
            appendLine()
            appendLine("Example:")
            appendLine("  $example")
            appendLine()
            append("Note: Use double quotes to wrap JSON values with \\\" escaping.")
        }
        return toResult(message, isExplicitHelp)
    }

    /**
     * Builds one example with every option, for example `app-tool d a --name "example" --count 1`;
     * trim drops the trailing space left when the tool has no options.
     */
    private fun buildExample(domain: String, tool: ActionTool): String {
        val optionExample = tool.options.joinToString(" ") {
            val valueExample = formatOptionValue(it)
            "--${it.name} $valueExample"
        }
        return "app-tool $domain ${tool.name} $optionExample".trim()
    }

    private fun exampleValueFor(type: ActionOptionType): String {
        return when (type) {
            ActionOptionType.STRING -> "example"
            ActionOptionType.NUMBER -> "1"
            ActionOptionType.BOOLEAN -> "true"
            ActionOptionType.OBJECT -> "{}"
            ActionOptionType.ARRAY -> "[]"
        }
    }

    /**
     * An exampleValue overrides the type default. Strings, objects and arrays are escaped and
     * quoted, while numbers and booleans stay bare; an OBJECT with no example shows "{}" in
     * quotes.
     */
    private fun formatOptionValue(option: ActionOption): String {
        val raw = option.exampleValue ?: exampleValueFor(option.type)
        return when (option.type) {
            ActionOptionType.STRING,ActionOptionType.OBJECT,ActionOptionType.ARRAY ->
                "\"${escapeJson(raw)}\""
            ActionOptionType.NUMBER,ActionOptionType.BOOLEAN ->
                raw
        }
    }

    private fun escapeJson(value: String): String {
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again: a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
    }

    /**
     * Status mirrors the help request: an explicit -h or --help reports true, and help given as a
     * fallback reports false.
     */
    private fun toResult(message: String?, isExplicitHelp: Boolean): ToolResult {
        return ToolResult(isExplicitHelp, message)
    }

    /**
     * An optional option can be absent. A required one counts as missing when its key is absent or
     * its value is empty or only whitespace, so {"id": " "} fails a required id.
     */
    private fun isMissingRequiredArg(tool: ActionTool, args: java.util.HashMap<String, String>): Boolean {
        if (tool.options.isEmpty()) return false
        for (option in tool.options) {
            if (!option.required) continue
            val value = args[option.name]
            if (value.isNullOrBlank()) return true
        }
        return false
    }
}
