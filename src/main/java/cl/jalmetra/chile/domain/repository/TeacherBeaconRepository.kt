package cl.jalmetra.chile.domain.repository

import cl.jalmetra.chile.core.AppResult
import cl.jalmetra.chile.domain.model.TeacherBeacon
import cl.jalmetra.chile.domain.model.TeacherBeaconStatus

/**
 * Beacons BLE: vinculación mediante un código y consulta de su estado.
 */
interface TeacherBeaconRepository {
    /**
     * The returned TeacherBeacon is what status later takes.
     */
    suspend fun claim(pairingCode: String): AppResult<TeacherBeacon>
    suspend fun status(beacon: TeacherBeacon): AppResult<TeacherBeaconStatus>
}
