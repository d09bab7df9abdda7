package app.launcher

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

/**
 * Uma classe listener para o drawer, que será usada para deslizar a atividade lateralmente, dando o desconto no tamanho do Menu
 *
 * @property boxDrawerLayout Drawer layout utilizado
 */
class DrawerSlideListener(private val boxDrawerLayout: DrawerLayout): DrawerLayout.DrawerListener {

    /**
     * Translation is posted to the main looper, so it applies on the UI thread after the current
     * callback returns.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    private fun postTranslation(translation: Float) {
        handler.post {
            boxDrawerLayout.translationX = translation
        }
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        // The content moves by the visible drawer width. For example, width 300 and offset 0.5
        // move it 150 px.
        postTranslation(drawerView.width * slideOffset)
    }

    override fun onDrawerStateChanged(newState: Int) {}

    override fun onDrawerClosed(drawerView: View) {
        postTranslation(0f)
    }

    override fun onDrawerOpened(drawerView: View) {
        postTranslation(drawerView.width.toFloat())
    }
}
