/*
 * Holds the string error codes the client matches against, grouped in nested objects by feature
 * area, with all() returning them as one flat list. Every value is a plain string constant, so a
 * code is recognised by string equality. all() is written out by hand: it lists each of the 63
 * constants once, in declaration order, so a constant added to a group shows up there only if it
 * is also added to that list.
 */
package com.pelvalio.yoyowords.data.network

/**
 * 所有错误码常量按域分组。
 */
object ErrorCodes {

    // MARK: - 1. Auth

    object Auth {
        /**
         * Within each group the value is the group name in upper case followed by the constant's
         * own name, so REQUIRED here becomes "AUTH_REQUIRED".
         */
        const val REQUIRED = "AUTH_REQUIRED"
        const val TOKEN_EXPIRED = "AUTH_TOKEN_EXPIRED"
        const val TOKEN_INVALID = "AUTH_TOKEN_INVALID"
        const val USER_NOT_FOUND = "AUTH_USER_NOT_FOUND"
        /**
         * The two Apple codes and the phone and SMS-format codes are kept under Auth rather than
         * Sms, so a check for Sms.* codes will not catch a badly formatted SMS input.
         */
        const val INVALID_APPLE_TOKEN = "AUTH_INVALID_APPLE_TOKEN"
        const val APPLE_NONCE_MISMATCH = "AUTH_APPLE_NONCE_MISMATCH"
        const val INVALID_PHONE = "AUTH_INVALID_PHONE"
        const val INVALID_SMS_FORMAT = "AUTH_INVALID_SMS_FORMAT"
    }

    // MARK: - 2. Sms

    object Sms {
        /**
         * Six codes cover the SMS flow, from sending (rate limit, provider failure) to checking a
         * code (not found, expired, mismatch, locked).
         */
        const val RATE_LIMITED = "SMS_RATE_LIMITED"
        const val PROVIDER_FAILED = "SMS_PROVIDER_FAILED"
        const val CODE_NOT_FOUND = "SMS_CODE_NOT_FOUND"
        const val CODE_EXPIRED = "SMS_CODE_EXPIRED"
        const val CODE_MISMATCH = "SMS_CODE_MISMATCH"
        const val CODE_LOCKED = "SMS_CODE_LOCKED"
    }

    // MARK: - 3. Llm

    object Llm {
        /**
         * These six share the LLM_ prefix, so a caller can sort any of them into the same handling
         * with a startsWith("LLM_") test instead of listing each one.
         */
        const val TIMEOUT = "LLM_TIMEOUT"
        const val RATE_LIMIT = "LLM_RATE_LIMIT"
        const val INVALID_JSON = "LLM_INVALID_JSON"
        const val UPSTREAM_AUTH = "LLM_UPSTREAM_AUTH"
        const val NORMALIZE = "LLM_NORMALIZE"
        const val UPSTREAM = "LLM_UPSTREAM"
    }

    // MARK: - 4. AiTrial

    object AiTrial {
        /**
         * The trial has three separate limits, an overall expiry, a total quota and a per-day cap,
         * and each arrives as its own code.
         */
        const val EXPIRED = "AI_TRIAL_EXPIRED"
        const val QUOTA_EXHAUSTED = "AI_TRIAL_QUOTA_EXHAUSTED"
        const val DAILY_LIMIT_EXCEEDED = "AI_TRIAL_DAILY_LIMIT_EXCEEDED"
    }

    // MARK: - 5. Wordbook

    object Wordbook {
        /**
         * DAILY_QUOTA_EXCEEDED also exists under Upload; the two values differ ("WORDBOOK_…" vs
         * "UPLOAD_…"), so the qualified constant must be used when matching.
         */
        const val LIMIT_EXCEEDED = "WORDBOOK_LIMIT_EXCEEDED"
        const val DAILY_QUOTA_EXCEEDED = "WORDBOOK_DAILY_QUOTA_EXCEEDED"
        const val NOT_FOUND = "WORDBOOK_NOT_FOUND"
        const val NOT_LEARNING = "WORDBOOK_NOT_LEARNING"
        const val INVALID_CURSOR = "WORDBOOK_INVALID_CURSOR"
        const val ID_REQUIRED = "WORDBOOK_ID_REQUIRED"
        const val HEADWORDS_NOT_IN_BOOK = "WORDBOOK_HEADWORDS_NOT_IN_BOOK"
    }

    // MARK: - 6. Upload

    object Upload {
        const val DAILY_QUOTA_EXCEEDED = "UPLOAD_DAILY_QUOTA_EXCEEDED"
        const val INVALID_OBJECT_KEY = "UPLOAD_INVALID_OBJECT_KEY"
        const val OBJECT_KEY_MISMATCH = "UPLOAD_OBJECT_KEY_MISMATCH"
        const val OBJECT_NOT_FOUND = "UPLOAD_OBJECT_NOT_FOUND"
        /**
         * IMAGE_NOT_FOUND also exists under Feedback with a different value, so an unqualified
         * import of either one would match only its own domain's string.
         */
        const val IMAGE_NOT_FOUND = "UPLOAD_IMAGE_NOT_FOUND"
        const val BODY_UNREADABLE = "UPLOAD_BODY_UNREADABLE"
        const val SOURCE_IMAGE_NOT_FOUND = "UPLOAD_SOURCE_IMAGE_NOT_FOUND"
    }

    // MARK: - 7. Feedback

    object Feedback {
        const val IMAGE_NOT_FOUND = "FEEDBACK_IMAGE_NOT_FOUND"
        const val IMAGE_NOT_OWNED = "FEEDBACK_IMAGE_NOT_OWNED"
        const val IMAGE_WRONG_KIND = "FEEDBACK_IMAGE_WRONG_KIND"
    }

    // MARK: - 8. Profile

    object Profile {
        const val NICKNAME_EMPTY = "PROFILE_NICKNAME_EMPTY"
    }

    // MARK: - 9. Dictation

    object Dictation {
        /**
         * Dictation and Spelling both define HEADWORDS_EMPTY and SESSION_NOT_FOUND, but with
         * different prefixes, so each screen has to compare against its own group.
         */
        const val HEADWORDS_EMPTY = "DICTATION_HEADWORDS_EMPTY"
        const val SESSION_NOT_FOUND = "DICTATION_SESSION_NOT_FOUND"
    }

    // MARK: - 10. Spelling

    object Spelling {
        const val HEADWORDS_EMPTY = "SPELLING_HEADWORDS_EMPTY"
        const val SESSION_NOT_FOUND = "SPELLING_SESSION_NOT_FOUND"
        /**
         * Only Spelling has a finished-session code and a required-source-image code; Dictation
         * defines neither.
         */
        const val SESSION_FINISHED = "SPELLING_SESSION_FINISHED"
        const val SOURCE_IMAGE_REQUIRED = "SPELLING_SOURCE_IMAGE_REQUIRED"
    }

    // MARK: - 11. Learning

    object Learning {
        const val WORD_NOT_IN_BOOK = "LEARNING_WORD_NOT_IN_BOOK"
    }

    // MARK: - 12. Word

    object Word {
        const val NOT_FOUND = "WORD_NOT_FOUND"
    }

    // MARK: - 13. Review

    object Review {
        const val NO_MEMORY_RECORD = "REVIEW_NO_MEMORY_RECORD"
    }

    // MARK: - 14. Membership

    object Membership {
        /**
         * Membership holds the most codes (nine), covering platform and receipt checks, plan and
         * product lookup, order creation and lookup, the notify check and the already-premium
         * case.
         */
        const val INVALID_PLATFORM = "MEMBERSHIP_INVALID_PLATFORM"
        const val MISSING_RECEIPT = "MEMBERSHIP_MISSING_RECEIPT"
        const val VERIFY_FAILED = "MEMBERSHIP_VERIFY_FAILED"
        const val PLAN_NOT_FOUND = "MEMBERSHIP_PLAN_NOT_FOUND"
        const val PRODUCT_MISMATCH = "MEMBERSHIP_PRODUCT_MISMATCH"
        const val ORDER_CREATE_FAILED = "MEMBERSHIP_ORDER_CREATE_FAILED"
        const val ORDER_NOT_FOUND = "MEMBERSHIP_ORDER_NOT_FOUND"
        const val NOTIFY_VERIFY_FAILED = "MEMBERSHIP_NOTIFY_VERIFY_FAILED"
        const val ALREADY_PREMIUM = "MEMBERSHIP_ALREADY_PREMIUM"
    }

    // MARK: - 15. Preset

    object Preset {
        const val NOT_FOUND = "PRESET_NOT_FOUND"
        /**
         * ALREADY_SUBSCRIBED is a separate code from NOT_FOUND, so the two outcomes can be handled
         * apart.
         */
        const val ALREADY_SUBSCRIBED = "PRESET_ALREADY_SUBSCRIBED"
    }

    // MARK: - 16. 全局兜底

    object Validation {
        /**
         * The only Validation code; it is a single catch-all with no per-field variants.
         */
        const val FAILED = "VALIDATION_FAILED"
    }

    object System {
        /**
         * The only value that does not follow the group-prefix pattern: the System group maps to
         * "HTTP_500" rather than "SYSTEM_INTERNAL_ERROR".
         */
        const val INTERNAL_ERROR = "HTTP_500"
    }

    // MARK: - Helpers

    /// 全部错误码列表。
    fun all(): List<String> = listOf(
        // Auth
        Auth.REQUIRED, Auth.TOKEN_EXPIRED, Auth.TOKEN_INVALID, Auth.USER_NOT_FOUND,
        Auth.INVALID_APPLE_TOKEN, Auth.APPLE_NONCE_MISMATCH, Auth.INVALID_PHONE, Auth.INVALID_SMS_FORMAT,
        // Sms
        Sms.RATE_LIMITED, Sms.PROVIDER_FAILED, Sms.CODE_NOT_FOUND, Sms.CODE_EXPIRED,
        Sms.CODE_MISMATCH, Sms.CODE_LOCKED,
        // Llm
        Llm.TIMEOUT, Llm.RATE_LIMIT, Llm.INVALID_JSON, Llm.UPSTREAM_AUTH, Llm.NORMALIZE, Llm.UPSTREAM,
        // AiTrial
        AiTrial.EXPIRED, AiTrial.QUOTA_EXHAUSTED, AiTrial.DAILY_LIMIT_EXCEEDED,
        // Wordbook
        Wordbook.LIMIT_EXCEEDED, Wordbook.DAILY_QUOTA_EXCEEDED, Wordbook.NOT_FOUND,
        Wordbook.NOT_LEARNING, Wordbook.INVALID_CURSOR, Wordbook.ID_REQUIRED,
        Wordbook.HEADWORDS_NOT_IN_BOOK,
        // Upload
        Upload.DAILY_QUOTA_EXCEEDED, Upload.INVALID_OBJECT_KEY, Upload.OBJECT_KEY_MISMATCH,
        Upload.OBJECT_NOT_FOUND, Upload.IMAGE_NOT_FOUND, Upload.BODY_UNREADABLE,
        Upload.SOURCE_IMAGE_NOT_FOUND,
        // Feedback
        Feedback.IMAGE_NOT_FOUND, Feedback.IMAGE_NOT_OWNED, Feedback.IMAGE_WRONG_KIND,
        // Profile
        Profile.NICKNAME_EMPTY,
        // Dictation
        Dictation.HEADWORDS_EMPTY, Dictation.SESSION_NOT_FOUND,
        // Spelling
        Spelling.HEADWORDS_EMPTY, Spelling.SESSION_NOT_FOUND, Spelling.SESSION_FINISHED,
        Spelling.SOURCE_IMAGE_REQUIRED,
        // Learning / Word / Review
        Learning.WORD_NOT_IN_BOOK, Word.NOT_FOUND, Review.NO_MEMORY_RECORD,
        // Membership
        Membership.INVALID_PLATFORM, Membership.MISSING_RECEIPT, Membership.VERIFY_FAILED,
        Membership.PLAN_NOT_FOUND, Membership.PRODUCT_MISMATCH, Membership.ORDER_CREATE_FAILED,
        Membership.ORDER_NOT_FOUND, Membership.NOTIFY_VERIFY_FAILED, Membership.ALREADY_PREMIUM,
        // Preset
        Preset.NOT_FOUND, Preset.ALREADY_SUBSCRIBED,
        // Validation + System
        Validation.FAILED, System.INTERNAL_ERROR,
    )
}
