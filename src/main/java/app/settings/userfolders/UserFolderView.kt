/*
 * Draws one folder row: a folder icon that can be shifted by depth, the name with an optional
 * breadcrumb of parent names above it, and an optional trailing chevron. UserFolderView takes a
 * UserFolderViewData and hands the breadcrumb to ParentFoldersView, which lays the parent names
 * out horizontally with an arrow after each one. Tapping anywhere in the row calls onClick.
 */
package app.settings.userfolders

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.mail.UiText
import app.theme.AppTheme
import app.theme.getGreyTypo
import com.welvelia.android.lordatia.R

@Composable
fun UserFolderView(
    modifier: Modifier = Modifier,
    userFolder: UserFolderViewData,
    showParents: Boolean,
    onClick: () -> Unit,
    showChevron: Boolean,
    indented: Boolean,
    minHeight: Dp = 64.dp,// fixme : what is the min height for list items ?
) {
    // Clickable sits before padding, so the whole row, including its horizontal padding, reacts to
    // taps.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .defaultMinSize(minHeight = minHeight)
            .padding(horizontal = AppTheme.dimensions.spacingXl),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            modifier = Modifier
                .padding(
                    start = if (indented) {
                        // The indent grows linearly: depth 2 gives twice spacingXl of start
                        // padding, and depth 0 gives none.
                        AppTheme.dimensions.spacingXl * userFolder.depth
                    } else {
                        0.dp
                    },
                    end = AppTheme.dimensions.spacingSm
                )
                .size(24.dp),
            painter = painterResource(R.drawable.folder_light),
            contentDescription = null
        )
        // The breadcrumb appears only when parents exist and the caller asks for them; otherwise
        // only the name is shown.
        if (userFolder.parentFolderNames.isNotEmpty() && showParents) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ParentFoldersView(parentFolders = userFolder.parentFolderNames)
                Text(text = userFolder.name.asString())
            }
        } else {
            Text(text = userFolder.name.asString())
        }
        // The weighted spacer takes the leftover width, which pushes the chevron to the end of the
        // row.
        Spacer(modifier = Modifier.weight(1f))
        if (showChevron) {
            Icon(
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                tint = AppTheme.colorScheme.primary
            )
        }
    }
}

@Composable
private fun ParentFoldersView(
    modifier: Modifier = Modifier,
    parentFolders: List<UiText>
) {
    LazyRow(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        // Every parent, the last one included, is followed by an arrow icon.
        items(parentFolders.size) { index ->
            val parent = parentFolders[index]
            Text(
                text = parent.asString(),
                color = AppTheme.colorScheme.getGreyTypo(),
                fontSize = 9.sp
            )
            // Padding is applied inside the 20dp size, so the visible arrow shrinks by twice
            // spacingSm.
            Icon(
                modifier = Modifier
                    .size(20.dp)
                    .padding(horizontal = AppTheme.dimensions.spacingSm),
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = null,
                tint = AppTheme.colorScheme.getGreyTypo()
            )
        }
    }
}
