/*
 * Defines the fixed set of UI events sent to analytics. Each event is tied to a navigation action,
 * a navigation method and a screen. Each constant builds one flat string map when the enum is
 * initialised, so a tracker can send the name and the map without further lookup.
 */
package com.pelvidor.analytics.domain

enum class AnalyticsEvent (
    val analyticsName: String,
    private val navigationAction: AnalyticsNavigationAction,
    private val navigationMethod: AnalyticsNavigationMethod,
    private val screen: AnalyticsScreen
) {

    SubscribeButtonClicked(
        analyticsName = "start free trial button clicked",
        navigationAction = AnalyticsNavigationAction.Navigation,
        navigationMethod = AnalyticsNavigationMethod.Click,
        screen = AnalyticsScreen.Welcome
    ),
    WelcomeLoginButtonClicked(
        analyticsName = "login button clicked",
        navigationAction = AnalyticsNavigationAction.Navigation,
        navigationMethod = AnalyticsNavigationMethod.Click,
        screen = AnalyticsScreen.Welcome
    ),
    /**
     * Shares the name "login button clicked" with WelcomeLoginButtonClicked; only the screen
     * properties tell them apart.
     */
    LoginFormSubmitButtonClicked(
        analyticsName = "login button clicked",
        navigationAction = AnalyticsNavigationAction.Navigation,
        navigationMethod = AnalyticsNavigationMethod.Click,
        screen = AnalyticsScreen.LogIn
    ),
    LoginFormForgotPasswordClicked(
        analyticsName = "forgot password link clicked",
        navigationAction = AnalyticsNavigationAction.Navigation,
        navigationMethod = AnalyticsNavigationMethod.Click,
        screen = AnalyticsScreen.LogIn
    ),
    ForgottenPasswordFormSubmitButtonClicked(
        analyticsName = "reset password button clicked",
        navigationAction = AnalyticsNavigationAction.Navigation,
        navigationMethod = AnalyticsNavigationMethod.Click,
        screen = AnalyticsScreen.ForgottenPasswordForm
    ),
    ForgottenPasswordSubmittedLoginButtonClicked(
        analyticsName = "back to login button clicked",
        navigationAction = AnalyticsNavigationAction.Navigation,
        navigationMethod = AnalyticsNavigationMethod.Click,
        screen = AnalyticsScreen.ForgottenPasswordSubmitted
    );

    /**
     * For SubscribeButtonClicked this gives event_navigation_action=navigation,
     * event_navigation_name=start free trial button clicked and
     * event_navigation_browsing_method=click, plus Welcome's four page_ entries. The screen map is
     * added last, so it would win on a shared key, though none overlap here.
     */
    val properties = mapOf(
        AnalyticsScreen.NAVIGATION_ACTION_KEY to navigationAction.analyticsName,
        NAVIGATION_NAME_KEY to analyticsName,
        AnalyticsScreen.NAVIGATION_BROWSING_METHOD_KEY to navigationMethod.analyticsName
    ) + screen.properties
}

private const val NAVIGATION_NAME_KEY = "event_navigation_name"
