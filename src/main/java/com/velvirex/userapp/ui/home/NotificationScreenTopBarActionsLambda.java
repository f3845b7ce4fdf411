/*
 * Composes the top bar's action slot from the notification State and the view model. Each time it
 * runs, it reads the current list and, when that list is non-empty, shows a TextButton that clears
 * every notification through NotificationViewModel. The button's label is the shared composable
 * lambda_3 from ComposableSingletons$NotificationScreenKt.
 */
package com.velvirex.userapp.ui.home;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;

import com.velvirex.userapp.models.Notification;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

final class NotificationScreenTopBarActionsLambda implements Function3<RowScope, Composer, Integer, Unit> {
    /**
     * The list is read through NotificationScreenKt.NotificationScreen$lambda$0, the same way the
     * lazy list reads it.
     */
    private final State<? extends List<Notification>> notificationsDelegate;
    private final NotificationViewModel viewModel;

    NotificationScreenTopBarActionsLambda(State<? extends List<Notification>> notificationsDelegate,
            NotificationViewModel viewModel) {
        this.notificationsDelegate = notificationsDelegate;
        this.viewModel = viewModel;
    }

    @Override
    public Unit invoke(RowScope rowScope, Composer composer, Integer changed) {
        invoke(rowScope, composer, changed.intValue());
        return Unit.INSTANCE;
    }

    public void invoke(RowScope rowScope, Composer composer, int changed) {
        // Masked with 0x51, changed = 16 lets a skipping composer keep the previous slot, while
        // changed = 17 gives 17 and recomposes it.
        if ((changed & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1482505359, changed, -1,
                        "com.velvirex.userapp.ui.home.NotificationScreen.<anonymous>.<anonymous> (NotificationScreen.kt:88)");
            }
            // The clear-all action is shown only while there are notifications.
            if (!NotificationScreenKt.NotificationScreen$lambda$0(notificationsDelegate).isEmpty()) {
                // The click calls clearAllNotifications with no confirmation step. The list is not
                // changed here, so the button disappears only once the State yields an empty list.
                ButtonKt.TextButton(() -> {
                            viewModel.clearAllNotifications();
                            return Unit.INSTANCE;
                        }, null, false, null, null, null, null, null, null,
                        ComposableSingletons$NotificationScreenKt.INSTANCE.getLambda_3$app_release(), composer,
                        805306368, 510);
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
