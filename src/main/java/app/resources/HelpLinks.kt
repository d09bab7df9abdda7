package app.resources

/**
 * One help link of the "help_links" Remote Config value.
 */
class HelpLink(val title: String, val link: String)

/**
 * The parsed "help_links" value: {"links": [{"title": ..., "link": ...}]}.
 */
class HelpLinks {
    val links = mutableListOf<HelpLink>()
}
