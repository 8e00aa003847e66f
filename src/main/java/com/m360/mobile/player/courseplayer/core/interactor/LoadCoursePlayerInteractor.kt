/*
 * Checks whether a course element has a stored answer and wraps the result as a response.
 */
package com.m360.mobile.player.courseplayer.core.interactor

import com.m360.mobile.course.core.entity.CourseElement
import com.m360.mobile.player.page.questions.choice.ChoiceQuestionRepository
import com.m360.mobile.util.Id
import java.io.IOException

/** Loads what the course player holds: the course elements that the user answered. */
class LoadCoursePlayerInteractor(private val repository: ChoiceQuestionRepository) {

    sealed interface Request {
        data class QuestionAnswered(val courseElementId: String) : Request
    }

    sealed interface Response {
        data class Success(val answeredElements: List<CourseElement>) : Response
        data class Failure(val error: IOException) : Response
    }

    /**
     * Success holds one element when the repository returns an answer and an empty list when it
     * returns null. For example, id "q1" with an answer yields a list holding CourseElement(q1).
     * An IO failure is returned as Failure instead of being thrown.
     */
    suspend fun execute(request: Request): Response = when (request) {
        is Request.QuestionAnswered -> try {
            val answer = repository.getAnswer(request.courseElementId)
            Response.Success(listOfNotNull(answer?.let { CourseElement(Id(request.courseElementId)) }))
        } catch (e: IOException) {
            Response.Failure(e)
        }
    }
}
