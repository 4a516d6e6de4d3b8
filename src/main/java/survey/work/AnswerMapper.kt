/*
 * Only an internal class declaration with no members, visible within this module.
 */
package survey.work

internal class AnswerMapper
