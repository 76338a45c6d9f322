package com.pelvalio.yoyowords.data.models

/** Definition availability. */
enum class DefinitionState { PENDING, READY, FAILED }
