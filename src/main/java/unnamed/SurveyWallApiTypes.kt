/*
 * Empty types that serve only as the type arguments of SurveyWallApi's calls.
 */
package unnamed

// The types that SurveyWallApi's calls name; nothing reads their content.

internal class ApiResponse<T>

internal class Settings

internal class ClickRequest
