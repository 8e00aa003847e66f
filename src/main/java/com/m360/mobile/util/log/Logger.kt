package com.m360.mobile.util.log

/**
 * The app's log: messages go to the installed [printer], or nowhere when there is none.
 */
object Logger {

    /** In increasing order of severity. */
    enum class Level { VERBOSE, DEBUG, INFO, WARN, ERROR }

    interface Printer {
        fun isLoggable(level: Level): Boolean
        fun log(level: Level, tag: String, throwable: Throwable?, message: String)
    }

    var printer: Printer? = null

    /** The simple name of the outermost class of [any], as a log tag. */
    fun outerClassSimpleNameInternalOnlyDoNotUseKThxBye(any: Any): String =
        any.javaClass.name.substringAfterLast('.').substringBefore('$')
}

/** Logs an expected failure. */
fun log(throwable: Throwable) = print(Logger.Level.WARN, throwable)

/** Reports a failure that should not happen. */
fun report(throwable: Throwable) = print(Logger.Level.ERROR, throwable)

private fun print(level: Logger.Level, throwable: Throwable) {
    val printer = Logger.printer
    if (printer != null && printer.isLoggable(level)) {
        printer.log(level, "M360", throwable, throwable.toString())
    }
}
