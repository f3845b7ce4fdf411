/*
 * Draws the top bar's navigation icon: an IconButton whose click runs the held onBackClick and
 * whose icon is the shared composable lambda_2 from ComposableSingletons$NotificationScreenKt.
 */
package com.velvirex.userapp.ui.home;

import androidx.compose.material3.IconButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

final class NotificationScreenNavIconLambda implements Function2<Composer, Integer, Unit> {
    private final Function0<Unit> onBackClick;

    NotificationScreenNavIconLambda(Function0<Unit> onBackClick) {
        this.onBackClick = onBackClick;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        invoke(composer, changed.intValue());
        return Unit.INSTANCE;
    }

    public void invoke(Composer composer, int changed) {
        // The body is skipped when changed masked with 0xb equals 2 and the composer is skipping.
        // So changed = 2 skips, while changed = 3 gives 3 and redraws the button.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1301007800, changed, -1,
                        "com.velvirex.userapp.ui.home.NotificationScreen.<anonymous>.<anonymous> (NotificationScreen.kt:79)");
            }
            IconButtonKt.IconButton(onBackClick, null, false, null, null,
                    ComposableSingletons$NotificationScreenKt.INSTANCE.getLambda_2$app_release(), composer, 196608, 30);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
    }
}
