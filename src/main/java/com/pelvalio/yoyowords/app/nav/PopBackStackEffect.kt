/*
 * Pops the top destination off the given controller's back stack.
 */
package com.pelvalio.yoyowords.app.nav

import androidx.navigation.NavHostController

public inline fun popBackStackEffect(navController: NavHostController) {
  navController.popBackStack()
}
