/*
 * Plain JUnit tests of ExpositionsRepository's search, using a fresh repository for each test,
 * with no Android runtime. Each test runs queries and then reads currentExpositions to see what
 * was left in the list.
 */
package es.garlevel.exploriaciencia

import es.garlevel.exploriaciencia.data.repositories.ExpositionsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ExpositionsRepositoryTest {

    private val repository = ExpositionsRepository()

    /**
     * The callback must run before searchExpositions returns; otherwise found is still null and
     * the non-null assertion throws.
     */
    private fun search(query: String?): Boolean {
        var found: Boolean? = null
        repository.searchExpositions(query) { found = it }
        return found!!
    }

    private fun titles() = repository.currentExpositions.map { it.title }

    @Test
    fun searchIgnoresCaseAndLeavesGardenRoutesOut() {
        assertTrue(search("JaRdÍn"))
        assertEquals(listOf("EL JARDÍN DE ELENA"), titles())
        // "ruta" matches 2 titles of the main catalogue; the garden routes, whose tab titles also
        // contain RUTA, are not searched.
        assertTrue(search("ruta"))
        assertEquals(2, titles().size)
    }

    @Test
    fun anEmptyOrNullQueryRestoresTheWholeCatalogue() {
        search("cristales")
        assertTrue(search(""))
        // 10 is the size of the whole catalogue, so an empty query restores every entry.
        assertEquals(10, titles().size)
        search("cristales")
        assertTrue(search(null))
        assertEquals(repository.allExpositions, repository.currentExpositions)
    }

    @Test
    fun noMatchAnswersFalseWithAnEmptyList() {
        // A miss answers false and empties the current list while allExpositions keeps its 10
        // entries.
        assertFalse(search("zzz"))
        assertTrue(titles().isEmpty())
        assertEquals(10, repository.allExpositions.size)
    }
}
