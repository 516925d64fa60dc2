package unnamed

// The types that AppsPrizeApi's calls name; nothing reads their content.

internal class ApiResponse<T>

internal class Settings

internal class ClickRequest
