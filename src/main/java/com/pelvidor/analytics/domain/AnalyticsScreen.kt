/*
 * Lists the screens analytics can report, each with its page name, section, type and access
 * restriction. Each constant precomputes a four-entry property map, which AnalyticsEvent appends
 * to its own event properties. The companion holds the event-level keys so both maps follow one
 * key naming scheme.
 */
package com.pelvidor.analytics.domain

enum class AnalyticsScreen (
    val analyticsName: String,
    private val section: AnalyticsScreenSection,
    private val type: AnalyticsScreenType,
    private val restriction: AnalyticsScreenRestriction
) {

    Welcome
        (
        analyticsName = "welcome page",
        section = AnalyticsScreenSection.Welcome,
        type = AnalyticsScreenType.Welcome,
        restriction = AnalyticsScreenRestriction.Public
    ),
    LogIn
        (
        analyticsName = "login page",
        section = AnalyticsScreenSection.LaunchAndLogin,
        type = AnalyticsScreenType.LaunchAndLogin,
        restriction = AnalyticsScreenRestriction.Public
    ),
    ForgottenPasswordForm
        (
        analyticsName = "forgotten password : enter email",
        section = AnalyticsScreenSection.LaunchAndLogin,
        type = AnalyticsScreenType.LaunchAndLogin,
        restriction = AnalyticsScreenRestriction.Public
    ),
    ForgottenPasswordSubmitted
        (
        analyticsName = "forgotten password : email submitted",
        section = AnalyticsScreenSection.LaunchAndLogin,
        type = AnalyticsScreenType.LaunchAndLogin,
        restriction = AnalyticsScreenRestriction.Public
    );

    /**
     * For LogIn this yields page_name=login page, page_restrictions=public, page_section=launch
     * and login, page_type=app launch and login.
     */
    val properties = mapOf(
        PAGE_NAME_KEY to analyticsName,
        PAGE_RESTRICTIONS_KEY to restriction.analyticsName,
        PAGE_SECTION_KEY to section.analyticsName,
        PAGE_TYPE_KEY to type.analyticsName
    )

    /**
     * Shared with AnalyticsEvent, while the page_ keys below stay private to this file.
     */
    companion object {
        const val NAVIGATION_BROWSING_METHOD_KEY = "event_navigation_browsing_method"
        const val NAVIGATION_ACTION_KEY = "event_navigation_action"
    }
}

private const val PAGE_NAME_KEY = "page_name"
private const val PAGE_RESTRICTIONS_KEY = "page_restrictions"
private const val PAGE_SECTION_KEY = "page_section"
private const val PAGE_TYPE_KEY = "page_type"
