/*
 * Copies reminders from an older app's SQLite file into the current repositories. migrateAlerts
 * reads one row per old reminder and turns it into an AlarmModel, then saves it asynchronously.
 * Only once the save returns a new id does a callback reread that reminder's old doses, copy their
 * taken dates onto newly generated doses and save them. It then schedules notifications for
 * untaken doses and recomputes the remaining count. Each step runs on the io scheduler, reports to
 * the main thread, and only logs failures.
 */
package br.com.dorlato.mobypharma.core.utils.IonicMigrator

import android.app.Application
import android.util.Log

import br.com.dorlato.mobypharma.core.utils.DateUtil
import br.com.dorlato.mobypharma.data.model.AlarmModel
import br.com.dorlato.mobypharma.data.repository.AlarmRepository
import br.com.dorlato.mobypharma.data.repository.DoseRepository
import br.com.dorlato.mobypharma.view.App

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.Locale

object IonicMigrator {

    /**
     * Alarms are the only data migrated; this just forwards to migrateAlerts.
     */
    fun migrateFromIonic(application: Application, dbName: String) {
        migrateAlerts(application, dbName)
    }

    fun migrateAlerts(application: Application, dbName: String) {
        val dbHelper = IonicDatabaseHelper(application.applicationContext, dbName)
        val db = dbHelper.openDatabase()

        // Each reminder is joined to its lowest-id dose with tomada = 0. Reminders without such a
        // dose are dropped unless proximadose is null, and GROUP BY keeps one row per reminder.
        val query = "SELECT l.nome, l.datainicio, l.intervalo, l.duracao, l.tipo, d.data, l.proximadose, l.id, l.dosagemIntervaloIrregular, l.hora1, l.hora2, l.hora3 FROM lembrete l left join dose d ON l.id = d.lembreteid AND d.id = (SELECT MIN(d1.id) FROM dose d1 WHERE d1.lembreteid = l.id AND d1.tomada = 0) WHERE d.id IS NOT NULL OR l.proximadose IS NULL GROUP BY l.id"
        val cursor = db.rawQuery(query, arrayOf())
        while (cursor.moveToNext()) {
            val alarm = AlarmModel()
            alarm.nome = cursor.getString(0)
            // Only "1M" and "1w" are rewritten, as "1m" and "7d"; any other interval passes
            // through unchanged.
            alarm.intervalo = when (cursor.getString(2)) {
                "1M" -> "1m"
                "1w" -> "7d"
                else -> cursor.getString(2)
            }
            alarm.dataInicio = DateUtil.stringToCalendarLocale(cursor.getString(1), DateUtil.Format.DATE_FULL.string, Locale.ENGLISH).time
            // Expects a number followed by one unit character, so "30d" becomes 30.
            alarm.duracao = cursor.getString(3).dropLast(1).toInt()
            alarm.tipo = (cursor.getInt(4) - 1)  // Ajustar o tipo para começar em 0
            // Only the value 1 counts as true; any other number gives false.
            alarm.dosagemIntervaloIrregular = cursor.getInt(8) == 1
            // Empty times are stored as null, the same as missing ones.
            alarm.hora1 = if (cursor.getString(9).isNullOrEmpty()) null else cursor.getString(9)
            alarm.hora2 = if (cursor.getString(10).isNullOrEmpty()) null else cursor.getString(10)
            alarm.hora3 = if (cursor.getString(11).isNullOrEmpty()) null else cursor.getString(11)

            // Read now because the cursor will have moved on when the save callback runs, and that
            // callback needs this id to find the reminder's old dose rows.
            val idIonicAlarm = cursor.getInt(7)

            // Formatar next_dose removendo segundos e milissegundos
            val nextDoseStr = cursor.getString(5)
            // Column 5 is the first untaken dose's date from the join, not l.proximadose. It is
            // null for rows kept only because proximadose is null.
            if (nextDoseStr.isNullOrEmpty()) {
                alarm.proximaDose = null
            } else {
                val nextDoseCalendar = DateUtil.stringToCalendarLocale(nextDoseStr, DateUtil.Format.DATE_FULL.string, Locale.ENGLISH)
                // Zeroing seconds and milliseconds turns 08:00:37.500 into 08:00:00.000, so the
                // next dose falls on a whole minute.
                nextDoseCalendar.set(Calendar.SECOND, 0)
                nextDoseCalendar.set(Calendar.MILLISECOND, 0)
                alarm.proximaDose = nextDoseCalendar.time
            }

            val alarmRepository = AlarmRepository(application, App.db.alarmDao())
            val doseRepository = DoseRepository(application, App.db.doseDao())
            // saveAlarmDB emits the new row id. Doses are built and saved only inside this
            // callback because they depend on that id.
            alarmRepository.saveAlarmDB(alarm)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ id ->
                        alarm.id = id

                        // This callback may run after the loop has closed the outer helper, so it
                        // opens and closes its own read-only connection.
                        val dbDoseHelper = IonicDatabaseHelper(application.applicationContext, dbName)
                        val dbDose = dbDoseHelper.openDatabase()
                        val doseQuery = "SELECT datatomada FROM dose WHERE lembreteid = ? ORDER BY id ASC"
                        val doseCursor = dbDose.rawQuery(doseQuery, arrayOf(idIonicAlarm.toString()))

                        // Cada dose gerada recebe a data tomada da linha de mesma posição
                        val listDoses = alarm.generateDoses()
                        // Generated doses are matched to old rows by position only; if there are
                        // more generated doses than rows, the extra doses keep no taken date.
                        listDoses.forEachIndexed { doseIndex, doseTaken ->
                            if (!doseCursor.moveToPosition(doseIndex)) return@forEachIndexed
                            // A null or empty datatomada leaves the dose untaken, so it receives a
                            // notification after saving.
                            val datatomadaStr = doseCursor.getString(0)
                            if (!datatomadaStr.isNullOrEmpty()) {
                                val dataTomadaCalendar = DateUtil.stringToCalendarLocale(datatomadaStr, DateUtil.Format.DATE_FULL.string, Locale.ENGLISH)
                                doseTaken.dataTomada = dataTomadaCalendar.time
                            }
                        }
                        doseCursor.close()
                        dbDoseHelper.closeDatabase()

                        doseRepository.saveDB(listDoses)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe({ _ ->

                                    // Adicionar notificações apenas para doses não tomadas
                                    listDoses.forEach { dose ->
                                        if (dose.dataTomada == null) {
                                            dose.addNotification(application.applicationContext, alarm)
                                        }
                                    }

                                    // Runs last, after the doses are stored. Its errors, like
                                    // those of both saves, are only logged, and earlier steps are
                                    // not undone.
                                    alarmRepository.updateDosesRestantes(alarm.id)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(
                                                    { println("Doses restantes atualizadas com sucesso") },
                                                    { throwable -> Log.d("updateNextDose", throwable.message) }
                                            )

                                }, { throwable ->
                                    Log.d("addAllDoseDB", throwable.message)
                                })

                    }, { throwable ->
                        Log.d("addAlarmDB", throwable.message)
                    })


        }

        // Closes the outer cursor and connection once every row is queued; the asynchronous saves
        // carry on afterwards.
        cursor.close()
        dbHelper.closeDatabase()
    }
}
