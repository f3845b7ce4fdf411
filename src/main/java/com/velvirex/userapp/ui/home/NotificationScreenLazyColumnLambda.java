/*
 * Fills a Compose lazy list with notifications. invoke reads the current list from the held State
 * and registers one item per notification, keyed by its id. Each item draws a rounded white Card,
 * and CardContentLambda fills the card with NotificationItemRow. The row's click, accept and
 * decline actions go back to the shared NotificationViewModel together with their notification.
 * The key, content type and item lambdas all index the single list read at the start of invoke, so
 * they agree on its size and order.
 */
package com.velvirex.userapp.ui.home;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material3.CardDefaults;
import androidx.compose.material3.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import com.velvirex.userapp.models.Notification;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;

final class NotificationScreenLazyColumnLambda implements Function1<LazyListScope, Unit> {
    /**
     * The notification list's State, read through NotificationScreenKt.NotificationScreen$lambda$0
     * rather than directly.
     */
    private final State<? extends List<Notification>> notificationsDelegate;
    private final NotificationViewModel viewModel;

    NotificationScreenLazyColumnLambda(State<? extends List<Notification>> notificationsDelegate,
            NotificationViewModel viewModel) {
        this.notificationsDelegate = notificationsDelegate;
        this.viewModel = viewModel;
    }

    @Override
    public Unit invoke(LazyListScope lazyListScope) {
        // This list is read once and captured by every lambda below, so the item count, keys and
        // indexed lookups all refer to the same list object.
        List<Notification> list = NotificationScreenKt.NotificationScreen$lambda$0(notificationsDelegate);
        // Items are keyed by notification id and have no content type.
        Function1<Notification, Object> key = notification -> notification.getId();
        Function1<Notification, Object> contentType = notification -> null;
        // items works by position, so the per-notification key and content type are adapted with
        // list.get(index). Each id must be unique within the list because Compose lazy lists
        // reject repeated keys.
        lazyListScope.items(list.size(),
                key != null ? index -> key.invoke(list.get(index)) : null,
                index -> contentType.invoke(list.get(index)),
                (Function4) ComposableLambdaKt.composableLambdaInstance(-632812321, true,
                        new ItemContentLambda(list, viewModel)));
        return Unit.INSTANCE;
    }

    private static final class ItemContentLambda
            implements Function4<LazyItemScope, Integer, Composer, Integer, Unit> {
        private final List<Notification> items;
        private final NotificationViewModel viewModel;

        ItemContentLambda(List<Notification> items, NotificationViewModel viewModel) {
            this.items = items;
            this.viewModel = viewModel;
        }

        @Override
        public Unit invoke(LazyItemScope scope, Integer index, Composer composer, Integer changed) {
            invoke(scope, index.intValue(), composer, changed.intValue());
            return Unit.INSTANCE;
        }

        public void invoke(LazyItemScope scope, int index, Composer composer, int changed) {
            ComposerKt.sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma");
            // dirty combines the caller's change bits with the composer's own checks on scope and
            // index whenever the caller left those bits at zero.
            int dirty;
            if ((changed & 0xe) == 0) {
                dirty = changed | (composer.changed(scope) ? 4 : 2);
            } else {
                dirty = changed;
            }
            if ((changed & 0x70) == 0) {
                dirty |= composer.changed(index) ? 32 : 16;
            }
            // Example: with changed = 128 and neither scope nor index changed, dirty is 128 | 2 |
            // 16 = 146, so the item is skipped if the composer is skipping. If index changed, 32
            // replaces 16, giving 162, whose masked value 130 is not 146, so the card is redrawn.
            if ((dirty & 0x2db) == 146 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-632812321, dirty, -1,
                            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)");
                }
                // The index lies between 0 and the list size minus one, matching the count given
                // to items.
                Notification notification = items.get(index);
                // The Card has 12 dp rounded corners, a white container and zero elevation, and
                // CardContentLambda supplies its body for this notification.
                CardKt.Card(null, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(Dp.constructor_impl(12)),
                        CardDefaults.INSTANCE.cardColors_ro_MJ88(Color.Companion.getWhite_0d7_KjU(), 0L, 0L, 0L,
                                composer, CardDefaults.$stable << 12 | 6, 14),
                        CardDefaults.INSTANCE.cardElevation_aqJV_2Y(Dp.constructor_impl(0), 0.0F, 0.0F, 0.0F, 0.0F,
                                0.0F, composer, CardDefaults.$stable << 18 | 6, 62), null,
                        (Function3) ComposableLambdaKt.composableLambda(composer, -1121305510, true,
                                new CardContentLambda(notification, viewModel)), composer,
                        196608, 17);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }
        }
    }

    private static final class CardContentLambda implements Function3<ColumnScope, Composer, Integer, Unit> {
        private final Notification notification;
        private final NotificationViewModel viewModel;

        CardContentLambda(Notification notification, NotificationViewModel viewModel) {
            this.notification = notification;
            this.viewModel = viewModel;
        }

        @Override
        public Unit invoke(ColumnScope columnScope, Composer composer, Integer changed) {
            invoke(columnScope, composer, changed.intValue());
            return Unit.INSTANCE;
        }

        public void invoke(ColumnScope columnScope, Composer composer, int changed) {
            // Masked with 0x51, changed = 16 lets a skipping composer skip the body, while changed
            // = 17 gives 17 and recomposes it.
            if ((changed & 0x51) == 16 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1121305510, changed, -1,
                            "com.velvirex.userapp.ui.home.NotificationScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NotificationScreen.kt:149)");
                }
                // After the notification come three callbacks: the first goes to
                // onNotificationClick, the second to acceptFriendRequest and the third to
                // declineFriendRequest. Each one captures this card's notification, so the view
                // model acts on the notification shown here.
                NotificationScreenKt.NotificationItemRow(notification,
                        () -> {
                            viewModel.onNotificationClick(notification);
                            return Unit.INSTANCE;
                        },
                        () -> {
                            viewModel.acceptFriendRequest(notification);
                            return Unit.INSTANCE;
                        },
                        () -> {
                            viewModel.declineFriendRequest(notification);
                            return Unit.INSTANCE;
                        },
                        composer, 8, 0);
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventEnd();
                }
            }
        }
    }
}
