/*
 * Carries no fields; only its type distinguishes it from other events.
 */
package jp.calsazo.koremana.model.eventbus

class GetDataRegisterMember
