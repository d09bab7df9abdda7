/*
 * Shows the story news screen from its view binding, with the toolbar set as action bar and an up
 * arrow that closes the activity.
 */
package br.com.obnelia.appmail

import android.os.Bundle
import android.view.MenuItem
import app.binding.StoryNewsActivityBinding
import app.launcher.BaseMailActivity

class StoryNewsActivity : BaseMailActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val storyBinding = StoryNewsActivityBinding.inflate(layoutInflater)
        setContentView(storyBinding.root)
        setSupportActionBar(storyBinding.toolbar)
        // If there is no action bar, run is skipped and no up arrow appears.
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled = when (item.itemId) {
            // The up arrow finishes this activity instead of navigating to a parent; every other
            // item goes to the base class.
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                val result = super.onOptionsItemSelected(item)
                result
            }
        }
        return handled
    }
}
