/*
 * Declares an empty abstract Fragment base with no members of its own.
 */
package app.stories

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment()
