package com.meldara.famouscarassociation.view.webacitivity

/**
 * The object WebActivity hands to its pages as the JavaScript name "android". The app itself
 * defines no page-to-app calls, so the object offers none.
 */
class AndroidInterface
