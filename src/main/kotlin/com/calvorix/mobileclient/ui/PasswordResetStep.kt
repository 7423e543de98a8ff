/*
 * Three password reset stages, declared in order Request, Confirm, Done.
 */
package com.calvorix.mobileclient.ui

enum class PasswordResetStep {
    Request,
    Confirm,
    Done,
}
