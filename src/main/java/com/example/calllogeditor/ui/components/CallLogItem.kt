/*
 * Renders one call-log entry as a tappable card row: the type icon on the left, the name or
 * formatted number in a stretching middle column, and time, duration and type label stacked at the
 * right. Every shown value is read from the CallLogItem during composition. The card holds no
 * state of its own and reports taps only through onClick.
 */
package com.example.calllogeditor.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.calllogeditor.data.CallLogItem
import com.example.calllogeditor.data.CallType
import com.example.calllogeditor.utils.CallLogUtils

@Composable
fun CallLogItemCard(
    callLog: CallLogItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Padding comes before clickable, so the 16dp/4dp outer margin is not part of the tap target.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .clickable(onClick = onClick),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = CallType.getIcon(callLog.type),
                modifier = Modifier.padding(end = 12.dp),
                fontSize = 24.sp
            )

            // weight(1f) gives this column all width left over by the icon and the right column,
            // so long names are cut off with an ellipsis instead of pushing the time out of the
            // row.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null name makes the formatted number the headline; otherwise the name leads
                // and the number follows below, so the number never appears twice.
                Text(
                    text = callLog.name ?: CallLogUtils.formatPhoneNumber(callLog.number),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodyLarge
                )
                if (callLog.name != null) {
                    Text(
                        text = CallLogUtils.formatPhoneNumber(callLog.number),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }

            // Without a weight, this column takes only the width its texts need and keeps them
            // flush right.
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End
            ) {
                Text(
                    text = CallLogUtils.formatSmartTime(callLog.date),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
                // Entries whose duration is 0 or less show no duration line at all.
                if (callLog.duration > 0) {
                    Text(
                        text = CallLogUtils.formatDurationShort(callLog.duration),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                Text(
                    text = CallType.getName(callLog.type),
                    color = CallType.getColor(callLog.type),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
