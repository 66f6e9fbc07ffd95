package snr.keikopos.feature

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.core.screen.ScreenKey
import cafe.adriel.voyager.navigator.Navigator
import org.koin.compose.koinInject
import snr.keikopos.data.SessionManager
import snr.keikopos.feature.tabs.DocTabs
import snr.keikopos.global.CommonTopBarGradient
import snr.keikopos.global.desktop.DesktopDocTabBar
import snr.keikopos.global.desktop.DesktopDocTabItem
import snr.keikopos.global.desktop.DesktopMenuBar

class MainScreen: Screen {

    /**
     * Fixed key, so every MainScreen instance is identified as the same "Root" screen by Voyager.
     */
    override val key: ScreenKey = "Root"
    
    @Composable
    override fun Content() {

        val sessionManager: SessionManager = koinInject()

        var subScreenOpen = SubScreen.isEnabled

        // True only outside Android and WasmJs; passed to topBarTitle to choose the standard
        // header layout.
        val headerStandard = !isAndroid && !isWasmJs
        val headerActions : @Composable RowScope.() -> Unit = {
            Row(
                modifier = Modifier.fillMaxHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ActionCenterTrigger()
                // The expand-mode action is shown only on Android.
                if (isAndroid) ActionExpandMode()
                ActionAuthStatus()
            }
        }

        val mainContent: @Composable () -> Unit = {
            var isCenterOpen = CenterDrawer.isEnabled
            if(isCenterOpen) {
                // Closing the drawer pops CenterDrawer, so it stays hidden until CenterDrawer is
                // enabled again.
                NotificationDrawer(
                    modifier,
                    sessionManager
                ) { CenterDrawer.pop() }
            }

            val tanpaHeaderAndroid = isAndroid && !ShellChrome.isEnabled
            if (shellDesktop) {
                // The desktop shell is checked first and overrides every other layout. Android
                // without chrome, an open sub screen and phone landscape draw no header at all.
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The tab strip appears only when tabs are enabled and at least one is open.
                    // Without it, the menu bar is given tilePaksaBerat.
                    val adaStripTab = DocTabs.isEnabled && DocTabs.openTabs.isNotEmpty()
                    DesktopMenuBar(
                        title = "KeikoPOS",
                        trailing = headerActions,
                        tilePaksaBerat = !adaStripTab
                    )
                    if (adaStripTab) {
                        // With showingTabs false, activeId is null and no tab is highlighted.
                        DesktopDocTabBar(
                            tabs = DocTabs.openTabs.map { tgt ->
                                DesktopDocTabItem(
                                    id = tgt.id,
                                    title = tgt.title,
                                    dirty = tgt.dirty,
                                    pinned = tgt.pinned
                                )
                            },
                            activeId = if (DocTabs.showingTabs) DocTabs.activeTabId else null,
                            onSelect = ::onTabSelect,
                            onClose = ::onTabClose,
                            paksaBerat = true,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }
            } else if (tanpaHeaderAndroid) {
            } else if (subScreenOpen) {
            } else if (isPhoneLandscape) {
            } else if (isAndroidTabletLandscape) {
                CommonTopBarGradient(
                    modifier = Modifier,
                    title = {
                        tabletTopBar(tampilBarisStatus, headerActions, sessionManager)
                    },
                )
            } else {
                // Wide landscape screens keep the bar's natural height; all others get a fixed
                // 120dp.
                val modifier = if(isWideScreen && isLandscape) Modifier else Modifier.height(120.dp)
                CommonTopBarGradient(
                    modifier = modifier,
                    title = {

                        Column(
                            modifier = Modifier,
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {

                            val modifier = if(isWideScreen && isLandscape) Modifier else Modifier.height(120.dp)
                            val windowInsets = TopAppBarDefaults.windowInsets
                            val colors = TopAppBarDefaults.topAppBarColors(
                                containerColor = Color.Transparent,
                                titleContentColor = MaterialTheme.colorScheme.onSurface,
                            )
                            TopAppBar(
                                title = {
                                    topBarTitle(headerStandard, isWideScreen, tampilBarisStatus, sessionManager)
                                },
                                modifier = modifier,
                                actions = headerActions,
                                windowInsets = windowInsets,
                                colors = colors,
                            )
                        }
                    },
                )
            }
        }

        if(ShellChrome.isEnabled) {
            Navigator(
                screen = MainScreen(),
                onBackPressed = { _ ->
                    if(SubScreen.isEnabled) {
                        // Returning false keeps the navigator from popping: back closes the sub
                        // screen first. Only when none is open does true let the navigator handle
                        // it.
                        SubScreen.pop()
                        false
                    } else {
                        true
                    }
                }
            ) { subNav ->
                CompositionLocalProvider (
                    KeikoWindow provides {
                        // Disabling is guarded, so calling this when the chrome is already off
                        // does nothing.
                        if (ShellChrome.isEnabled) ShellChrome.disable()
                    } ,
                    SubNav provides subNav
                ) {
                    // Whether any menu items exist is passed on to MainScaffold.
                    val hasMenu = onMenuItem.isNotEmpty()
                    MainScaffold(
                        hasMenu,
                        mutableIntStateOf(0),
                        mainContent
                    )
                }
            }
        } else {
            // Without shell chrome there is no nested navigator, and the scaffold gets no menu and
            // an initial value of -1 instead of 0.
            MainScaffold(
                false,
                mutableIntStateOf(-1),
                mainContent
            )
        }
    }
}
