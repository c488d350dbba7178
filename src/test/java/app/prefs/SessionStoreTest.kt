/*
 * Checks the SessionStore singleton in three ways. Login data lasts until clearLoginData. Saved
 * member auths are kept once per id and found by type and id. The current category is remembered
 * per subject type. Every test shares one instance, so the member test clears it first.
 */
package app.prefs

import aa.toHash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionStoreTest {
    private val store = SessionStore.getInstance()

    @Test
    fun loginStateIsKeptUntilCleared() {
        store.setToken("token-1")
        store.addMemberSession("JK-1001", "session-1", "auth-1")
        assertEquals("token-1", store.getToken())
        assertEquals("session-1", store.getSSOMemberSessionId("JK-1001"))

        store.clearLoginData()
        // After clearing, the token reads as an empty string, while the member session id reads as
        // null.
        assertEquals("", store.getToken())
        assertNull(store.getSSOMemberSessionId("JK-1001"))
    }

    @Test
    fun savedMembersAreFoundByIdOrByHashedId() {
        store.clearLoginData()
        store.addMemberAuth("JK-1001", 2, "Juku5678")
        store.addMemberAuth("taro@example.com", 1, "Taro2024!")
        // Adding the same id again adds no entry, so the count stays at 2.
        store.addMemberAuth("JK-1001", 2, "again")

        assertEquals(2, store.getMemberAuths().size)
        assertNotNull(store.findMemberAuth(2, "JK-1001"))
        // The type 1 entry is found by the hashed address and not by the plain one, while the type
        // 2 entry is found by its plain id.
        assertNotNull(store.findMemberAuth(1, "taro@example.com".toHash()))
        assertNull(store.findMemberAuth(1, "taro@example.com"))
    }

    @Test
    fun theCurrentCategoryIsKeptPerSubject() {
        store.setCurrentSubjectType(2)
        store.setCurrentCategory(5)
        store.setCurrentSubjectType(3)
        store.setCurrentCategory(7)

        assertEquals(5, store.getCurrentCategory(2))
        assertEquals(7, store.getCurrentCategory(3))
        // A subject that never had a category set gives -1.
        assertEquals(-1, store.getCurrentCategory(1))
    }
}
