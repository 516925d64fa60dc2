/*
 * Immutable value types with data-class equality; promotion is the only optional part and is null
 * when none is running.
 */
package config

/**
 * The survey wall's remote configuration: its colours, its currency and any running promotion.
 */
data class SurveyWallConfig(val colors: Colors, val currency: Currency, val promotion: Promotion?) {

    /** Each colour is a CSS colour or gradient, as "#rrggbb" or "linear-gradient(…, #rrggbb, #rrggbb)". */
    data class Colors(val background: String, val primary: String)

    /**
     * This bonus is a Double, unlike Promotion's Int, so it can hold a fractional percentage.
     */
    data class Currency(val symbol: Symbol, val bonusPercentage: Double)

    data class Symbol(val isText: Boolean, val content: String)

    data class Promotion(val bonusPercentage: Int)
}
