package com.m360.mobile.player.page.questions.choice

import com.m360.mobile.design.PlaceholderContent
import com.m360.mobile.util.api.ApiClient
import kotlinx.serialization.Serializable

@Serializable
data class ChoiceQuestion(val question: String, val choices: List<Choice>) {
    @Serializable
    data class Choice(val id: String, val text: String, val isCorrect: Boolean = false)
}

/** What a question's page shows when the question can't be had. */
val questionUnavailable = PlaceholderContent("This question can't be shown")

/** The ids of the choices that the user selected. */
@Serializable
data class ChoiceAnswer(val choices: List<String>)

/** The platform's choice questions, by course element id, and the user's answers to them. */
class ChoiceQuestionRepository(private val api: ApiClient) {
    suspend fun getQuestion(id: String) = api.get<ChoiceQuestion>("/questions/$id")

    suspend fun getAnswer(id: String) = api.get<ChoiceAnswer>("/answers/$id")

    suspend fun sendAnswer(id: String, answer: ChoiceAnswer) = api.post("/answers/$id", answer)
}
