/*
 * Entry point: installs a handler that shows any uncaught exception in an error dialog, then
 * creates the main window and calls DBInitializer.isInitialized.
 */
package de.valrevan;

import de.valrevan.db.DBInitializer;
import de.valrevan.gui.MainGui;
import de.valrevan.gui.dialog.designer.ErrorDialog;

public class Starter {

    public static void main(String...args) {
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            ErrorDialog errorDialog = new ErrorDialog();
            errorDialog.initException(throwable);

            errorDialog.showDialog();
        });

        new MainGui();

        DBInitializer.isInitialized();
    }
}
