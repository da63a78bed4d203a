package com.fenvolia.common.viewmodel

/**
 * How a list screen lays out its items.
 */
enum class ListMode { Grid, List }
