/*
 * Holds three lists of skills, labelled user, group and all, which Gson fills from JSON and which
 * can travel through an Android Parcel. writeToParcel writes each list as a count followed by its
 * elements, and CREATOR reads them back in the same fixed order: user, group, all. Any change to
 * one side must be made on the other as well. Each factory builds a preset whose three fields
 * point at one shared list, with every skill given the value 5.
 */
package jp.calsazo.koremana.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ListSkillDTO(
        @SerializedName("skill_user") var skillUser: ArrayList<SkillDTO>,
        @SerializedName("skill_group") var skillGroup: ArrayList<SkillDTO>,
        @SerializedName("skill_all") var skillAll: ArrayList<SkillDTO>
) : DTO() {
    /**
     * Starts with three empty lists; the factories begin here and then replace them.
     */
    constructor() : this(ArrayList(), ArrayList(), ArrayList())

    // Each list is written as its size followed by its elements.
    override fun writeToParcel(parcel: Parcel, flagz: Int) {
        parcel.writeInt(skillUser.size)
        for (skill in skillUser) {
            skill.writeToParcel(parcel, flagz)
        }
        parcel.writeInt(skillGroup.size)
        for (skill in skillGroup) {
            skill.writeToParcel(parcel, flagz)
        }
        parcel.writeInt(skillAll.size)
        for (skill in skillAll) {
            skill.writeToParcel(parcel, flagz)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ListSkillDTO> {
            override fun createFromParcel(parcel: Parcel): ListSkillDTO {
                // This count must equal the size written for the same list, or every later read
                // lands on the wrong bytes.
                val userCount = parcel.readInt()
                val skillUser = ArrayList<SkillDTO>(userCount)
                for (index in 0 until userCount) {
                    skillUser.add(SkillDTO.CREATOR.createFromParcel(parcel))
                }
                val groupCount = parcel.readInt()
                val skillGroup = ArrayList<SkillDTO>(groupCount)
                for (index in 0 until groupCount) {
                    skillGroup.add(SkillDTO.CREATOR.createFromParcel(parcel))
                }
                val allCount = parcel.readInt()
                val skillAll = ArrayList<SkillDTO>(allCount)
                for (index in 0 until allCount) {
                    skillAll.add(SkillDTO.CREATOR.createFromParcel(parcel))
                }
                return ListSkillDTO(skillUser, skillGroup, skillAll)
            }

            // The array that Parcelable needs, with every slot null.
            override fun newArray(size: Int): Array<ListSkillDTO?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun createLanguageSkills(): ListSkillDTO {
            return ListSkillDTO().apply {
                skillUser = arrayListOf(SkillDTO("用言", 5), SkillDTO("助動詞", 5), SkillDTO("助詞", 5), SkillDTO("敬語", 5), SkillDTO("識別", 5), SkillDTO("読解基礎", 5), SkillDTO("訓読", 5), SkillDTO("句法", 5))
                // skillGroup and skillAll are the same ArrayList as skillUser, so adding to one
                // adds to all three. Writing still emits it three times. For the grammar preset
                // the parcel holds 2, two skills, 2, two skills, 2, two skills, and reading
                // rebuilds three separate lists.
                skillGroup = skillUser
                skillAll = skillUser
            }
        }

        @JvmStatic
        fun createThinkingSkills(): ListSkillDTO {
            return ListSkillDTO().apply {
                skillUser = arrayListOf(SkillDTO("計算力", 5), SkillDTO("思考力", 5), SkillDTO("分解力", 5), SkillDTO("簡単化力", 5), SkillDTO("図解力", 5), SkillDTO("論証力", 5))
                skillGroup = skillUser
                skillAll = skillUser
            }
        }

        @JvmStatic
        fun createGrammarSkills(): ListSkillDTO {
            return ListSkillDTO().apply {
                skillUser = arrayListOf(SkillDTO("文法", 5), SkillDTO("語彙", 5))
                skillGroup = skillUser
                skillAll = skillUser
            }
        }
    }
}
