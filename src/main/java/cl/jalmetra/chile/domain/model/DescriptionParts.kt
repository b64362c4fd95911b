/*
 * Holds a description split into paragraph strings and bullet strings.
 */
package cl.jalmetra.chile.domain.model

data class DescriptionParts(val paragraphs: List<String>, val bullets: List<String>)
