package snr.keikopos.feature

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.NavigationRailItemDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import snr.keikopos.feature.tabs.DocTabs
import snr.keikopos.global.AppState

class MainScreen : Screen {
    @Composable
    private fun ColumnScope.navigationRailContent(
        isWideScreen: Boolean,
        visibleNavigationItems: List<NavigationItem>,
        selectedItem: State<NavigationItem>,
    ) {
        // The wide layout spaces items at 8 dp, and the compact layout at 2 dp.
        val spacing = if (isWideScreen) {
            8.dp
        } else {
            2.dp
        }
        // Scrolling keeps every item reachable when the rail is taller than the available height.
        Column(
            modifier = Modifier
                .fillMaxHeight()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(spacing),
            horizontalAlignment = Alignment.Start,
        ) {
            // Extra vertical padding is added on wide screens only.
            val isWideScreenPadding = if (isWideScreen) Modifier.padding(vertical = 8.dp) else Modifier
            visibleNavigationItems.forEach { item ->
                // Laporan is also shown as selected while the Dashboard is open
                val selected = if (item == NavigationItem.Laporan)
                    // If Dashboard is also among the visible items, both it and Laporan appear
                    // selected.
                    currentSelection(selectedItem) == item || currentSelection(selectedItem) == NavigationItem.Dashboard
                else currentSelection(selectedItem) == item
                // The click lambda is remembered per ordinal and captures only that item, so it is
                // reused across recompositions.
                NavigationRailItem(
                    selected = selected,
                    onClick = remember(item.ordinal) {
                        {
                            // The selection is always updated. browseSection runs afterwards, and
                            // only while DocTabs is enabled.
                            AppState.setSelectedNavigationItem(item)
                            if (DocTabs.isEnabled) {
                                DocTabs.browseSection()
                            }
                        }
                    },
                    icon = { railItemIcon(item) },
                    modifier = isWideScreenPadding,
                    label = { railItemLabel(item) },
                    colors = NavigationRailItemDefaults.colors(
                        selectedIconColor = MaterialTheme.colorScheme.onPrimary,
                        selectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                        indicatorColor = MaterialTheme.colorScheme.primary,
                        unselectedIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
                        unselectedTextColor = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                )
            }
        }
    }
    companion object {
        /**
         * Entering content starts a quarter of its height below its final place. For a height of
         * 800 px it starts 200 px down, and the exit moves to -200 px. Integer division drops any
         * remainder.
         */
        private fun enterOffsetY(height: Int) = height / 4

        private fun exitOffsetY(height: Int) = -height / 4

        private fun enterOffsetX(width: Int) = width / 4

        private fun exitOffsetX(width: Int) = -width / 4

        private fun AnimatedContentTransitionScope<*>.contentTransform(
            profile: State<ResponsiveProfile>,
        ): ContentTransform {
            // Wide profiles slide content vertically and others horizontally. Every slide and fade
            // runs 400 ms, so the incoming and outgoing content finish together.
            val isWideScreen = resolveProfile(profile).isWide()
            return if (isWideScreen) {
                (slideInVertically(animationSpec = tween(400)) { enterOffsetY(it) } + fadeIn(
                    animationSpec = tween(400)
                )) togetherWith (
                        slideOutVertically(
                            animationSpec = tween(400)
                        ) { exitOffsetY(it) } +
                                fadeOut(animationSpec = tween(400))
                        )
            } else {
                (slideInHorizontally(animationSpec = tween(400)) { enterOffsetX(it) } + fadeIn(
                    animationSpec = tween(
                        400
                    )
                )) togetherWith (
                        slideOutHorizontally(
                            animationSpec = tween(400)
                        ) { exitOffsetX(it) } +
                                fadeOut(animationSpec = tween(400))
                        )
            }
        }

        /**
         * This only updates AppState. Unlike a rail click, it never calls DocTabs.browseSection.
         */
        private fun selectItemFirst(it: NavigationItem) {
            AppState.setSelectedNavigationItem(it)
        }

        private fun selectItemSecond(it: NavigationItem) {
            AppState.setSelectedNavigationItem(it)
        }

        private fun selectItemThird(it: NavigationItem) {
            AppState.setSelectedNavigationItem(it)
        }
    }
}
