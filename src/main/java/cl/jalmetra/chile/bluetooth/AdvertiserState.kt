/*
 * Lists the advertiser's lifecycle states, with Failed carrying a user-facing message.
 */
package cl.jalmetra.chile.bluetooth

sealed interface AdvertiserState {
    data object Idle : AdvertiserState
    data object Starting : AdvertiserState
    data object Advertising : AdvertiserState
    data class Failed(val message: String) : AdvertiserState
}
