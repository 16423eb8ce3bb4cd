package com.syvotro.android.boot.entity;

/**
 * Base of the row models that presenters hand to list views.
 */
public class ViewModel {
}
