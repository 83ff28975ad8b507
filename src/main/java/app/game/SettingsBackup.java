/*
 * Wraps an Android BackupManager for the given context. onDataChanged tells that manager the app's
 * backup data has changed, which requests a new backup.
 */
package app.game;

import android.app.backup.BackupManager;
import android.content.Context;

final class SettingsBackup {
    private BackupNotifier notifier;
    private BackupManager backupManager;

    public SettingsBackup(final BackupNotifier notifier, final Context context) {
        this.notifier = notifier;
        backupManager = new BackupManager(context);
    }

    public final void onDataChanged() {
        backupManager.dataChanged();
    }
}
