/*
 * Turns dashboard user ids and training image descriptions into the image models shown in
 * dashboard list items. DashboardImageMapper holds four image factories, and each call either asks
 * one factory for media content or picks a bundled drawable, then wraps the result in an Avatar,
 * Illustration, Text or Icon variant. It keeps no state between calls, so the calls need no order.
 */
package com.m360.mobile.managerdashboard.ui.mapper

import com.m360.mobile.course.ui.image.CourseImageFactory
import com.m360.mobile.design.Colors
import com.m360.mobile.managerdashboard.core.entity.Training
import com.m360.mobile.managerdashboard.ui.item.DashboardListItemUiModel
import com.m360.mobile.path.ui.image.PathImageFactory
import com.m360.mobile.program.ui.image.ProgramImageFactory
import com.m360.mobile.user.ui.image.UserImageFactory
import com.m360.mobile.util.Id
import com.m360.mobile.util.ui.Drawables
import com.m360.mobile.util.ui.formatShortDayMonth

internal class DashboardImageMapper(
    private val userImageFactory: UserImageFactory,
    private val pathImageFactory: PathImageFactory,
    private val courseImageFactory: CourseImageFactory,
    private val programImageFactory: ProgramImageFactory,
) {

    fun mapUserImage(userId: String): DashboardListItemUiModel.Content.Image {
        return DashboardListItemUiModel.Content.Image.Avatar(
            userImageFactory.getPortrait(Id(userId)).mediaContent
        )
    }

    /**
     * The id argument is used only by the Program, Path and Course branches; PathLibrary takes its
     * id from the image itself.
     */
    fun mapTrainingImage(id: String, image: Training.TrainingImage): DashboardListItemUiModel.Content.Image {
        // The when is an expression without else, so every TrainingImage subtype must have a
        // branch here or the code stops compiling.
        return when (image) {
            is Training.TrainingImage.PathLibrary -> {
                // Only library paths set a border radius of 12 and a box color; the other
                // illustrations keep Illustration's defaults.
                DashboardListItemUiModel.Content.Image.Illustration(
                    mediaContent = pathImageFactory.getLibraryImage(image.id).mediaContent,
                    borderRadius = 12,
                    boxColor = Colors.pathBackground
                )
            }

            is Training.TrainingImage.Classroom -> {
                // Copying to a local lets the null check smart-cast the date.
                val date = image.date
                if (date != null) {
                    // A null format result becomes an empty Text label rather than falling back to
                    // the calendar icon.
                    val day = date.formatShortDayMonth().orEmpty().uppercase()
                    DashboardListItemUiModel.Content.Image.Text(day)
                } else {
                    DashboardListItemUiModel.Content.Image.Icon(
                        drawableRes = Drawables.getRes("ic_calendar_slot"),
                    )
                }
            }

            is Training.TrainingImage.Program -> {
                // Program images are looked up by the training id together with the company id.
                DashboardListItemUiModel.Content.Image.Illustration(
                    mediaContent = programImageFactory.getTemplateImage(id, image.companyId).mediaContent,
                )
            }

            Training.TrainingImage.Path -> {
                DashboardListItemUiModel.Content.Image.Illustration(
                    mediaContent = pathImageFactory.getImage(Id(id)).mediaContent,
                )
            }

            Training.TrainingImage.Course -> {
                DashboardListItemUiModel.Content.Image.Illustration(
                    mediaContent = courseImageFactory.getImage(Id(id)).mediaContent,
                )
            }

            Training.TrainingImage.Assessment -> DashboardListItemUiModel.Content.Image.Icon(
                drawableRes = Drawables.getRes("ic_checkmate_circle_dash"),
            )
        }
    }
}
