package com.elmevel.sony360ramobile.logger

enum class LogLevel {
    DEBUG,
    ERROR
}
