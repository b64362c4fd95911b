package cl.jalmetra.chile.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import cl.jalmetra.chile.core.openInCustomTab
import cl.jalmetra.chile.ui.auth.ForgotPasswordScreen
import cl.jalmetra.chile.ui.auth.LoginScreen
import cl.jalmetra.chile.ui.catalogue.CatalogueScreen
import cl.jalmetra.chile.ui.catalogue.OfferingDetailScreen
import cl.jalmetra.chile.ui.components.SplashBox
import cl.jalmetra.chile.ui.enrollment.EnrollmentScreen
import cl.jalmetra.chile.ui.newsletter.NewsletterPopupHost
import cl.jalmetra.chile.ui.payment.PaymentStatusScreen
import cl.jalmetra.chile.ui.student.StudentShell
import cl.jalmetra.chile.ui.teacher.TeacherBeaconScreen
import cl.jalmetra.chile.ui.verify.VerifyCertificateScreen
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/** How long the splash shows before leaving, so it never just flashes by. */
private const val SPLASH_MIN_MS = 1_500L

/**
 * JalmeTra's screen graph.
 */
@Composable
fun JalmeTraNavHost(
    mainViewModel: MainViewModel,
    /** Requests to open a post in the student shell. */
    openPostRequests: Flow<String> = emptyFlow(),
    /** Certificate verification links tapped from the outside. */
    certificateLinks: Flow<String> = emptyFlow(),
    navController: NavHostController = rememberNavController(),
) {
    // `null` = unknown (first launch), `false` = out, `true` = in.
    val isLoggedIn by mainViewModel.isLoggedIn.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Keep JalmeTra's splash visible for at least SPLASH_MIN_MS and until login state resolves.
    var splashDone by rememberSaveable { mutableStateOf(false) }
    // The Unit key runs this once per composition. rememberSaveable keeps splashDone true across
    // recreation, so the splash does not hold for a second full delay.
    LaunchedEffect(Unit) {
        delay(SPLASH_MIN_MS)
        splashDone = true
    }

    // Once the splash is gone and login state is known, payment returns open the payment route.
    val readyToNavigate = splashDone && isLoggedIn != null
    // Collection starts only once the NavHost exists, because the splash branch returns before the
    // graph is set. If readyToNavigate turns false again, the effect restarts and the collection
    // is cancelled.
    LaunchedEffect(navController, readyToNavigate) {
        if (!readyToNavigate) return@LaunchedEffect
        mainViewModel.paymentReturns.collect { commerceOrder ->
            navController.navigate(Routes.payment(commerceOrder)) {
                // This pops everything above the catalogue, so back from the payment screen lands
                // there. launchSingleTop keeps a second payment return from stacking another
                // payment screen on top of one.
                popUpTo(Routes.CATALOGUE)
                launchSingleTop = true
            }
        }
    }

    // A verification link opens the verifier showing THAT number.
    LaunchedEffect(navController, readyToNavigate) {
        if (!readyToNavigate) return@LaunchedEffect
        certificateLinks.collect { number ->
            navController.navigate(Routes.verify(number)) {
                // An earlier verifier entry is removed together with its number, so back never
                // steps through a previous certificate. With no verifier on the stack, nothing is
                // popped.
                popUpTo(Routes.VERIFY) { inclusive = true }
            }
        }
    }

    // Sign-out drops the student shell back to the catalogue; login moves to the student shell.
    LaunchedEffect(isLoggedIn) {
        // The effect also runs on the first resolved value, before the graph may be set. Then
        // current is null and nothing moves, and the start destination covers that case.
        val logged = isLoggedIn ?: return@LaunchedEffect
        val current = navController.currentDestination?.route
        if (logged) {
            // destination.route holds the declared pattern, not the filled-in route, so these
            // strings must match the patterns below exactly.
            if (current == Routes.LOGIN) {
                navController.navigate(Routes.STUDENT) { popUpTo(Routes.CATALOGUE) }
            }
        } else if (current == Routes.STUDENT) {
            // popUpTo(0) clears the whole stack, so back cannot return to the signed-out student
            // shell.
            navController.navigate(Routes.CATALOGUE) { popUpTo(0) }
        }
    }

    // The splash stays until the timer has run and the login state is known, even if that state
    // arrives sooner. Until then nothing below is composed.
    val signedIn = if (splashDone) isLoggedIn else null
    if (signedIn == null) {
        SplashBox()
        return
    }

    // First screen, chosen ONCE from the state already in hand: a returning student lands
    // straight on their courses, everyone else on the catalogue.
    val start = remember { if (signedIn) Routes.STUDENT else Routes.CATALOGUE }

    NavHost(navController = navController, startDestination = start) {
        composable(Routes.CATALOGUE) {
            CatalogueScreen(
                onOpenOffering = { navController.navigate(Routes.offering(it)) },
                onLoginClick = { navController.navigate(Routes.login()) },
                onOpenPayment = { navController.navigate(Routes.payment(it)) },
                onOpenVerifier = { navController.navigate(Routes.verify()) { launchSingleTop = true } },
            )
        }

        composable(
            Routes.OFFERING,
            arguments = listOf(navArgument("offeringId") { type = NavType.StringType }),
        ) {
            OfferingDetailScreen(
                onBack = { navController.popBackStack() },
                onEnroll = { offering, session ->
                    navController.navigate(Routes.enroll(offering, session))
                },
            )
        }

        composable(
            Routes.ENROLL,
            arguments = listOf(
                navArgument("offeringId") { type = NavType.StringType },
                navArgument("sessionIndex") { type = NavType.IntType },
            ),
        ) {
            EnrollmentScreen(
                onBack = { navController.popBackStack() },
                onPaid = { paymentUrl, commerceOrder ->
                    // Open the payment page in a Custom Tab and follow the order's status here.
                    openInCustomTab(context, paymentUrl)
                    navController.navigate(Routes.payment(commerceOrder)) {
                        // This drops the enrollment and offering screens, so back from the payment
                        // status skips the finished enrollment.
                        popUpTo(Routes.CATALOGUE)
                    }
                },
            )
        }

        composable(
            Routes.PAYMENT,
            arguments = listOf(navArgument("commerceOrder") { type = NavType.StringType }),
        ) {
            PaymentStatusScreen(
                onLogin = { email ->
                    navController.navigate(Routes.login(email)) {
                        popUpTo(Routes.CATALOGUE)
                    }
                },
                onHome = {
                    navController.popBackStack(Routes.CATALOGUE, inclusive = false)
                },
            )
        }

        // The email argument is nullable with a null default, so a login route with no email is
        // still valid.
        composable(
            Routes.LOGIN,
            arguments = listOf(navArgument("email") {
                type = NavType.StringType
                nullable = true
                defaultValue = null
            }),
        ) {
            LoginScreen(
                onBack = { navController.popBackStack() },
                onForgotPassword = { email ->
                    navController.navigate(Routes.forgotPassword(email)) { launchSingleTop = true }
                },
                onTeacherMode = { navController.navigate(Routes.TEACHER) { launchSingleTop = true } },
            )
        }

        composable(Routes.TEACHER) {
            // Back returns to whichever screen opened it.
            TeacherBeaconScreen(onBack = { navController.popBackStack() })
        }

        composable(
            Routes.FORGOT_PASSWORD,
            arguments = listOf(navArgument("email") {
                type = NavType.StringType
                nullable = true
                defaultValue = null
            }),
        ) {
            ForgotPasswordScreen(onBack = { navController.popBackStack() })
        }

        composable(Routes.STUDENT) {
            StudentShell(
                openPostRequests = openPostRequests,
                onOpenVerifier = { navController.navigate(Routes.verify()) { launchSingleTop = true } },
            )
        }

        composable(
            Routes.VERIFY,
            arguments = listOf(navArgument("number") {
                type = NavType.StringType
                nullable = true
                defaultValue = null
            }),
        ) {
            VerifyCertificateScreen(onBack = {
                // Nothing to pop → signed in goes to the student shell; otherwise to the catalogue.
                if (!navController.popBackStack()) {
                    // Reached when the verifier is the only entry, for example when a link opened
                    // it. The stack is then rebuilt from the current login state.
                    navController.navigate(if (isLoggedIn == true) Routes.STUDENT else Routes.CATALOGUE) {
                        popUpTo(0)
                    }
                }
            })
        }
    }

    // Marketing popup: only for guests, and only on the storefront screens.
    val backStackEntry by navController.currentBackStackEntryAsState()
    val route = backStackEntry?.destination?.route
    // These are compared against route patterns, so any offering id counts as storefront.
    val onStorefront = route == Routes.CATALOGUE || route == Routes.OFFERING
    NewsletterPopupHost(enabled = isLoggedIn == false && onStorefront)
}
