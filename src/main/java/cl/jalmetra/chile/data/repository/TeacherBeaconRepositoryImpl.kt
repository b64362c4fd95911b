/*
 * Claims a teacher beacon with a pairing code and later polls its attendance status, both through
 * the remote API wrapped by apiCall. claim turns the server response into a TeacherBeacon and
 * records how far the server clock runs ahead of the local one. status reuses that offset, the
 * slot length and the key to sign the current slot with BeaconCodec, so it needs a beacon that
 * claim returned.
 */
package cl.jalmetra.chile.data.repository

import cl.jalmetra.chile.bluetooth.BeaconCodec
import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.data.mapper.toInstantOrNull
import cl.jalmetra.chile.data.remote.apiCall
import cl.jalmetra.chile.data.remote.JalmeTraApi
import cl.jalmetra.chile.data.remote.dto.BeaconClaimRequest
import cl.jalmetra.chile.data.remote.dto.BeaconTokenRequest
import cl.jalmetra.chile.domain.model.TeacherBeacon
import cl.jalmetra.chile.domain.model.TeacherBeaconStatus
import cl.jalmetra.chile.domain.repository.TeacherBeaconRepository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.serialization.json.Json

@Singleton
class TeacherBeaconRepositoryImpl @Inject constructor(
    private val api: JalmeTraApi,
    private val json: Json
) : TeacherBeaconRepository {
    override suspend fun claim(pairingCode: String): AppResult<TeacherBeacon> = apiCall(json) {
        val response = api.claimBeacon(BeaconClaimRequest(pairingCode.trim()))
        // When toInstantOrNull gives null, the offset below falls back to 0 and status signs slots
        // from the raw local clock.
        val serverInstant = response.serverTime.toInstantOrNull()
        TeacherBeacon(
            meetingId = response.meetingId,
            title = response.title,
            promotionName = response.promotionName,
            beaconId = response.beaconId,
            key = response.key,
            slotSeconds = response.slotSeconds,
            attendanceExpiresAt = response.attendanceExpiresAt.toInstantOrNull(),
            // Offset between the server clock and the local clock
            clockOffsetMillis = serverInstant?.toEpochMilli()?.minus(System.currentTimeMillis()) ?: 0L
        )
    }

    override suspend fun status(beacon: TeacherBeacon): AppResult<TeacherBeaconStatus> = apiCall(json) {
        // For example, with a local time of 1000000 ms and an offset of +5000, the slot comes from
        // 1005000 ms, so it follows the server's clock rather than the device's.
        val slot = BeaconCodec.currentSlot(System.currentTimeMillis() + beacon.clockOffsetMillis, beacon.slotSeconds)
        val response = api.beaconStatus(
            BeaconTokenRequest(
                beaconId = beacon.beaconId,
                slot = slot,
                mac = BeaconCodec.computeMac(beacon.key, beacon.beaconId, slot)
            )
        )
        TeacherBeaconStatus(
            attendanceOpen = response.attendanceOpen,
            attendanceExpiresAt = response.attendanceExpiresAt.toInstantOrNull(),
            presentCount = response.presentCount
        )
    }
}
