package app.calendar3

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.calendar.CalendarFragment
import app.calendar.ui3.CalendarMonthFragment
import app.calendar4.CalendarDayFragment
import br.com.obnelia.mail.uolhost.R
import viewmodel.CalendarViewModel
import calendar.weekview.WeekViewFragment
import calendar2.ViewMode
import java.lang.ref.WeakReference

/**
 * Gerencia o histórico de navegação entre modos de visualização (Dia, Semana, Mês, Agenda)
 * usando um backstack interno e aplicando transações de Fragment com animações.
 *
 * A navegação com `push` empilha uma nova tela.
 * A navegação com `pop` remove a tela atual e volta à anterior.
 * `show` trata a troca de Fragment com controle de loading e delay.
 *
 * Cria um fragment para cada modo:
 * - [CalendarDayFragment] para `ViewMode.DAY_VIEW`
 * - [WeekViewFragment] para `ViewMode.WEEK_VIEW`
 * - [CalendarMonthFragment] para `ViewMode.MONTH_VIEW`
 * - [CalendarFragment] para os demais modos (padrão)
 */
class ViewModeNavigator(
    private val containerId: Int,
    private val calendarViewModel: CalendarViewModel,
    listener: NavigatorListener
) {
    interface NavigatorListener {
        fun refreshContent()
        fun setLoading(isLoading: Boolean)
    }

    /**
     * Held weakly so the navigator never keeps its host alive; callbacks are skipped once the host
     * is collected.
     */
    private val listener = WeakReference(listener)
    /**
     * Stores the fragment instance itself, so pop shows the same instance again instead of a new
     * one.
     */
    private val backStack = mutableListOf<Pair<ViewMode, Fragment>>()

    /**
     * Changes only when a commit runs, so during the 500 ms delay it still holds the previous
     * mode.
     */
    var currentViewMode: ViewMode? = null
        private set


    private fun createFragment(viewMode: ViewMode): Fragment {
        return when (viewMode) {
            ViewMode.DAY_VIEW -> CalendarDayFragment()
            ViewMode.WEEK_VIEW -> WeekViewFragment()
            ViewMode.MONTH_VIEW -> CalendarMonthFragment()
            else -> CalendarFragment()
        }
    }

    /**
     * Empilha uma nova tela no backstack.
     */
    fun push(viewMode: ViewMode, fragmentManager: FragmentManager) {
        val fragment = createFragment(viewMode)
        // Added before the delayed commit, so the size reported in commitTransaction already
        // counts this entry.
        backStack.add(viewMode to fragment)
        show(
            viewMode,
            fragment,
            fragmentManager,
            R.anim.slide_in,
            R.anim.fade_out,
            R.anim.fade_in,
            R.anim.slide_out
        )
    }

    /**
     * Exibe um Fragment com animações personalizadas e delay para efeito de loading.
     * @param viewMode Modo de visualização a ser atualizado após a troca.
     * @param fragment Fragment a ser exibido.
     * @param fragmentManager Gerenciador de fragments do Android.
     * @param enter Animação de entrada.
     * @param exit Animação de saída.
     * @param popEnter Animação de entrada ao voltar.
     * @param popExit Animação de saída ao voltar.
     */
    fun show(
        viewMode: ViewMode,
        fragment: Fragment,
        fragmentManager: FragmentManager,
        enter: Int,
        exit: Int,
        popEnter: Int,
        popExit: Int,
    ) {
        listener.get()?.setLoading(true)

        // Each call posts its own commit 500 ms later on the main thread. Calls made inside that
        // window all commit in turn, and the last replace wins; none runs once the host's
        // fragment manager has saved its state (the calendar stopped or left within the delay).
        Handler(Looper.getMainLooper()).postDelayed({
            if (!fragmentManager.isStateSaved) {
                commitTransaction(fragmentManager, enter, exit, popEnter, popExit, this, fragment, viewMode)
            }
        }, 500)
    }

    /**
     * Volta para a tela anterior (pop do backstack interno).
     */
    fun pop(fragmentManager: FragmentManager) {
        // The bottom entry is never removed. With one entry or none, pop does nothing.
        if (backStack.size > 1) {
            backStack.removeLast()
            val (viewMode, fragment) = backStack.last()
            show(
                viewMode,
                fragment,
                fragmentManager,
                R.anim.slide_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.slide_out
            )
        }
    }

    fun reset(viewMode: ViewMode, fragmentManager: FragmentManager) {
        // Drops all history, so a later pop cannot go back past this mode.
        backStack.clear()
        val fragment = createFragment(viewMode)
        backStack.add(viewMode to fragment)
        show(
            viewMode, fragment, fragmentManager,
            R.anim.slide_in,
            R.anim.fade_out,
            R.anim.fade_in,
            R.anim.slide_out
        )
    }

    companion object {
        private fun commitTransaction(
            fragmentManager: FragmentManager,
            enter: Int,
            exit: Int,
            popEnter: Int,
            popExit: Int,
            navigator: ViewModeNavigator,
            fragment: Fragment,
            viewMode: ViewMode
        ) {
            fragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    enter, exit, popEnter, popExit
                )
                replace(navigator.containerId, fragment)
                // Runs only after the transaction executes, so the mode and the loading flag
                // change once the fragment is in place.
                runOnCommit { applyViewMode(navigator, viewMode) }
            }.also { it.commit() }
            // Reads the size when the delayed commit runs, so entries added during the delay are
            // counted.
            navigator.calendarViewModel.setBackStackSize(navigator.backStack.size)
        }

        private fun applyViewMode(navigator: ViewModeNavigator, viewMode: ViewMode) {
            navigator.currentViewMode = viewMode
            navigator.listener.get()?.refreshContent()
            navigator.listener.get()?.setLoading(false)
        }
    }
}
