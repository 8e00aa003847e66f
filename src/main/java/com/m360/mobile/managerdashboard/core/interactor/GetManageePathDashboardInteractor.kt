/*
 * Builds a manager's view of one managee's progress through a single path. It first checks
 * dashboard access, then loads the manager's account, the managee, the path, the managee's
 * tracking for that path, the dashboard filters and the manager's training stats. Each step
 * tracking becomes a Training with a name taken from the path's steps and an image chosen by step
 * type. Path-type steps also trigger a per-learner stats request. Any M360Error thrown through
 * getOrThrow ends the whole request as a Failure, while the image lookups use getOrNull and fall
 * back instead.
 */
package com.m360.mobile.managerdashboard.core.interactor

import com.m360.mobile.account.core.boundary.AccountRepository
import com.m360.mobile.account.core.entity.AccountUser
import com.m360.mobile.classroom.core.boundary.ClassroomRepository
import com.m360.mobile.managerdashboard.core.boundary.ManagerDashboardRepository
import com.m360.mobile.managerdashboard.core.entity.EnrollmentFilters
import com.m360.mobile.managerdashboard.core.entity.Training
import com.m360.mobile.managerdashboard.core.entity.TrainingStats
import com.m360.mobile.path.core.boundary.PathRepository
import com.m360.mobile.path.core.entity.Path
import com.m360.mobile.path.core.entity.PathTracking
import com.m360.mobile.user.core.boundary.UserRepository
import com.m360.mobile.user.core.entity.User
import com.m360.mobile.util.Id
import com.m360.mobile.util.error.M360Error
import com.m360.mobile.util.getOrNull
import com.m360.mobile.util.getOrThrow
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class GetManageePathDashboardInteractor(
    private val accountRepository: AccountRepository,
    private val userRepository: UserRepository,
    private val pathRepository: PathRepository,
    private val dashboardRepository: ManagerDashboardRepository,
    private val classroomRepository: ClassroomRepository,
    private val dashboardEnabledHelper: DashboardEnabledHelper,
) {

    /**
     * Content carries the managee's display name and one Training per tracked step; Failure wraps
     * the error that stopped the build.
     */
    sealed class Response {
        data class Content(
            val name: String,
            val trainings: List<Training>,
        ) : Response()

        data class Failure(val error: M360Error) : Response()
    }

    /**
     * Only M360Error is turned into Failure here; any other exception from the repositories
     * reaches the caller unchanged.
     */
    suspend fun execute(userId: String, pathId: String): Response {
        return try {
            tryGetManageePathDashboard(userId = userId, pathId = pathId)
        } catch (e: M360Error) {
            Response.Failure(e)
        }
    }

    private suspend fun tryGetManageePathDashboard(
        userId: String,
        pathId: String,
    ): Response {
        // The access check runs before any repository call, so a disabled dashboard costs no
        // requests and returns a Failure without throwing.
        if (dashboardEnabledHelper.isDashboardEnabled().not()) {
            return Response.Failure(
                M360Error.Business(
                    code = "noDashboardAccess",
                ),
            )
        }
        val manager = accountRepository.getAccountUser().getOrThrow()
        val manageeId = Id<User>(userId)
        val user = userRepository.getUser(id = manageeId)
            .getOrThrow()
        val path = pathRepository.getPath(id = Id(pathId), Duration.INFINITE)
            .getOrThrow()
        val tracking = pathRepository.getPathTracking(pathId = Id(pathId), userId = manageeId, Duration.INFINITE)
            .getOrThrow()
        // The filters are read once and reused both for the overall stats below and for every
        // path-step stats request, so all figures share one date range and enrollment type.
        val filters = dashboardRepository.getFilters()
        // The stats are scoped to the manager as creator and fetched once for the whole dashboard;
        // computePathTraining only reads end dates from them.
        val stats = dashboardRepository.getTrainingStats(
            startDate = filters.startDate,
            endDate = filters.endDate,
            enrollmentType = filters.enrollmentType,
            creatorId = manager.id,
        )
            .getOrThrow()

        val companyId = manager.companyId.raw

        // The output order follows the tracking's steps, not path.steps; a tracked step missing
        // from the path gets an empty name rather than failing.
        val trainings = tracking.stepTrackings.map { step ->
            val name = path.steps.find { it.id == step.step.id }?.name ?: ""
            val image = toImage(
                step = step.step,
                id = step.step.id,
                sessionId = tracking.sessionId,
                companyId = companyId,
            )
            // Only path-type steps need the extra per-learner request; every other type is built
            // from its tracking alone.
            when (step.step.type) {
                Path.Step.Type.Path -> computePathTraining(
                    tracking = step,
                    manager = manager,
                    manageeId = manageeId,
                    filters = filters,
                    userId = userId,
                    stats = stats,
                    name = name,
                    image = image,
                )

                else -> step.toTraining(
                    name = name,
                    image = image,
                )
            }
        }
        return Response.Content(
            name = user.name.orEmpty(),
            trainings = trainings,
        )
    }

    /**
     * This makes one extra request per path step, and a failure there fails the whole dashboard.
     * When the managee has no row in the path stats, the step is still returned with its end date
     * but without status or time spent.
     */
    private suspend fun computePathTraining(
        tracking: PathTracking.StepTracking,
        manager: AccountUser,
        manageeId: Id<User>,
        filters: EnrollmentFilters,
        userId: String,
        stats: TrainingStats,
        name: String,
        image: Training.TrainingImage,
    ): Training {
        val pathStats = dashboardRepository.getPathTrainingStats(
            pathId = tracking.step.id,
            creatorId = manager.id,
            userIds = listOf(manageeId),
            filters = filters,
        )
            .getOrThrow()

        // The end date is matched first on the user id and then on the step id, so it stays null
        // if either is absent from the overall stats.
        val endDate = stats.usersStats
            .find { it.id == userId }
            ?.trainings
            ?.find { it.id == tracking.step.id }
            ?.endDate

        val userStats = pathStats.find { it.learnerId == userId }
            ?: return tracking.toTraining(
                name = name,
                image = image,
                endDate = endDate,
            )

        return tracking.toTraining(
            status = userStats.status.type,
            timeSpentMillis = userStats.timeSpent
                .takeIf { it > 0 }
                ?.toDuration(DurationUnit.MILLISECONDS),
            name = name,
            image = image,
            endDate = endDate,
        )
    }

    private suspend fun toImage(
        step: PathTracking.Step,
        id: String,
        sessionId: String,
        companyId: String,
    ): Training.TrainingImage {
        return when (step.type) {
            Path.Step.Type.Course -> Training.TrainingImage.Course

            Path.Step.Type.Path -> {
                // A failed or missing sub-path lookup yields null here, so the generic Path image
                // is used instead of failing the request; it is also used when the path has no
                // library image.
                val path = pathRepository.getPath(id = Id(id), Duration.INFINITE)
                    .getOrNull()
                path?.libraryImage?.let { image ->
                    Training.TrainingImage.PathLibrary(
                        imageUrl = image,
                    )
                } ?: Training.TrainingImage.Path
            }

            Path.Step.Type.ProgramTemplate -> Training.TrainingImage.Program(companyId = companyId)

            Path.Step.Type.Classroom -> {
                // Earliest slot start date, if any slots are available
                val startDate = classroomRepository.getClassroomSlots(
                    sessionId = sessionId,
                    id = id,
                    Duration.INFINITE,
                )
                    .getOrNull()
                    ?.minOfOrNull { it.startDate }
                // The date is null when the slot lookup fails or returns no slots.
                Training.TrainingImage.Classroom(date = startDate)
            }

            Path.Step.Type.Assessment -> Training.TrainingImage.Assessment
        }
    }

    companion object {
        const val USER_HAS_NO_STATS = "userHasNoStats"
    }
}
