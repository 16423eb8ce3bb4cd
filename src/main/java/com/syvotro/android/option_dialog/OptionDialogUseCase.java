package com.syvotro.android.option_dialog;

/**
 * What the option dialog reports: the option picked, or that it was cancelled.
 */
public interface OptionDialogUseCase {
    void onSelect(OptionItem optionItem);

    void cancel();
}
