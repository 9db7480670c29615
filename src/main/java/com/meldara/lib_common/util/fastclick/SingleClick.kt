package com.meldara.lib_common.util.fastclick

/**
 * Marks a click handler that should ignore repeated clicks within value milliseconds. The mark is
 * kept at run time; this build has no aspect weaving that acts on it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class SingleClick(val value: Long = 1000)
