/*
 * Takes the user from photographing a dictation to seeing its grade report for one row. Choosing a
 * photo switches the remembered step to Report with the photo's bytes. Those bytes build the view
 * model, which then loads its detail and backs the report screen.
 */
package com.pelvalio.yoyowords.features.dictation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.pelvalio.yoyowords.data.models.DictationSessionRow
import com.pelvalio.yoyowords.features.photoadd.imagesource.PhotoCaptureScreen

@Composable
fun DictationGradeCaptureFlow(
    row: DictationSessionRow,
    enabled: Boolean,
    gradeViewModelFactory: (ByteArray) -> DictationGradeViewModel,
    onClose: () -> Unit,
    onError: (String) -> Unit = {},
    onFinish: () -> Unit = {},
) {
    // The step is held only in remember, so it starts again at Capture whenever this composable
    // leaves and re-enters the composition.
    var step by remember { mutableStateOf<GradeFlowStep>(GradeFlowStep.Capture) }

    when (val current = step) {
        GradeFlowStep.Capture -> {
            PhotoCaptureScreen(
                enabled = enabled,
                onPhotoChosen = { payload -> step = GradeFlowStep.Report(payload.bytes) },
                onBack = onClose,
                onMessage = onError
            )
        }

        is GradeFlowStep.Report -> {
            // Keyed on the byte array, which compares by identity, so recomposition reuses this
            // model and only a new array builds another.
            val model = remember(current.imageData) { gradeViewModelFactory(current.imageData) }
            // Keyed on the model, so the detail load runs once per model and is cancelled and
            // restarted only when a new model is built.
            LaunchedEffect(model) {
                model.loadDetail(current.imageData)
            }
            DictationGradeReportScreen(
                row = row,
                vm = model,
                onClose = onClose,
                onTrialDismissed = onFinish
            )
        }
    }
}
