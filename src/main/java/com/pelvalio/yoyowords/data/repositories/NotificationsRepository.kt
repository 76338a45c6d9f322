/*
 * Declares the source of active notifications and converts server DTOs into domain Notification
 * values. A response maps to one Notification per payload, in order. Each raw presentation,
 * severity, dismiss policy and action field goes through the matching Dto.fromWire, then through a
 * file-private when that copies each constant to its same-named domain constant. Text, URLs and
 * extras pass through unchanged.
 */
package com.pelvalio.yoyowords.data.repositories

import com.pelvalio.yoyowords.data.models.ActiveNotificationsResponseDto
import com.pelvalio.yoyowords.data.models.NotificationActionDto
import com.pelvalio.yoyowords.data.models.NotificationActionKindDto
import com.pelvalio.yoyowords.data.models.NotificationActionStyleDto
import com.pelvalio.yoyowords.data.models.NotificationDismissPolicyDto
import com.pelvalio.yoyowords.data.models.NotificationPayloadDto
import com.pelvalio.yoyowords.data.models.NotificationPresentationDto
import com.pelvalio.yoyowords.data.models.NotificationSeverityDto

/**
 * Source of active notifications.
 *
 * [version] is the currently running app version, or null if not given.
 */
interface NotificationsRepository {
    suspend fun fetchActive(version: String? = null): List<Notification>
}

/** Map a [ActiveNotificationsResponseDto] to the clean [Notification] domain list. */
fun ActiveNotificationsResponseDto.toDomain(): List<Notification> = notifications.map { it.toDomain() }

/**
 * Unlike the helpers below, this mapper is public. Actions are mapped in their original order, and
 * a null extras map stays null.
 */
fun NotificationPayloadDto.toDomain(): Notification =
    Notification(
        id = id,
        presentation = NotificationPresentationDto.fromWire(presentation).toDomain(),
        severity = NotificationSeverityDto.fromWire(severity).toDomain(),
        title = title,
        body = body,
        iconSymbol = iconSymbol,
        imageUrl = imageUrl,
        actions = actions.map { it.toDomain() },
        dismissPolicy = NotificationDismissPolicyDto.fromWire(dismissPolicy).toDomain(),
        extras = extras,
    )

private fun NotificationActionDto.toDomain(): NotificationAction =
    NotificationAction(
        kind = NotificationActionKindDto.fromWire(kind).toDomain(),
        label = label,
        style = NotificationActionStyleDto.fromWire(style)?.toDomain(),
        url = url,
        storeId = storeId,
        route = route,
    )

/**
 * These when expressions list every Dto constant with no else branch. Adding a constant to a Dto
 * enum therefore stops compilation until a domain mapping is added here.
 */
private fun NotificationPresentationDto.toDomain(): NotificationPresentation =
    when (this) {
        NotificationPresentationDto.BLOCKING -> NotificationPresentation.BLOCKING
        NotificationPresentationDto.MODAL -> NotificationPresentation.MODAL
        NotificationPresentationDto.BANNER -> NotificationPresentation.BANNER
    }

private fun NotificationSeverityDto.toDomain(): NotificationSeverity =
    when (this) {
        NotificationSeverityDto.INFO -> NotificationSeverity.INFO
        NotificationSeverityDto.WARNING -> NotificationSeverity.WARNING
        NotificationSeverityDto.CRITICAL -> NotificationSeverity.CRITICAL
    }

private fun NotificationDismissPolicyDto.toDomain(): NotificationDismissPolicy =
    when (this) {
        NotificationDismissPolicyDto.NEVER -> NotificationDismissPolicy.NEVER
        NotificationDismissPolicyDto.SESSION -> NotificationDismissPolicy.SESSION
        NotificationDismissPolicyDto.ONCE -> NotificationDismissPolicy.ONCE
        NotificationDismissPolicyDto.PER_VERSION -> NotificationDismissPolicy.PER_VERSION
    }

private fun NotificationActionKindDto.toDomain(): NotificationActionKind =
    when (this) {
        NotificationActionKindDto.OPEN_URL -> NotificationActionKind.OPEN_URL
        NotificationActionKindDto.OPEN_APP_STORE -> NotificationActionKind.OPEN_APP_STORE
        NotificationActionKindDto.OPEN_DEEP_LINK -> NotificationActionKind.OPEN_DEEP_LINK
        NotificationActionKindDto.DISMISS -> NotificationActionKind.DISMISS
        NotificationActionKindDto.ACKNOWLEDGE -> NotificationActionKind.ACKNOWLEDGE
        NotificationActionKindDto.RETRY -> NotificationActionKind.RETRY
    }

/**
 * This mapper is reached only for a non-null style, because the action mapper handles the null
 * case.
 */
private fun NotificationActionStyleDto.toDomain(): NotificationActionStyle =
    when (this) {
        NotificationActionStyleDto.PRIMARY -> NotificationActionStyle.PRIMARY
        NotificationActionStyleDto.SECONDARY -> NotificationActionStyle.SECONDARY
        NotificationActionStyleDto.DESTRUCTIVE -> NotificationActionStyle.DESTRUCTIVE
    }
